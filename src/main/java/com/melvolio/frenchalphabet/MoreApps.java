/*
 * Offers one app from a fixed list in a dialog, picking at random among the entries whose package
 * Util.isAppInstalled reports as not installed. The caller passes package names in the same order
 * as applicationNames. The dialog shows the chosen icon, name and description, with a cancel
 * button and a download button that opens that package's store page through
 * Util.gotoPlaystoreLink.
 */
package com.melvolio.frenchalphabet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.Util;

import java.util.Random;

public class MoreApps {

    /**
     * Index of the app last drawn. It is static, so each call overwrites it.
     */
    private static int randomNumber;
    /**
     * applicationNames, iconNames and descriptions are parallel arrays: entry i of each describes
     * the same app. All three must keep the same length and order.
     */
    final static String[] applicationNames = new String[]{
            "English Alphabet",
            "Spanish Alphabet",
            "Arabic Alphabet",
            "Dua 4 Kid",
            "Peek a Boo",
            "French Quran",
            "Logo Quiz",
            "Contact Backup",
            "Tasbih"
    };

    /**
     * Icons, indexed the same way as applicationNames.
     */
    final static int[] iconNames = new int[]{
            R.mipmap.ic_english_alphabet,
            R.mipmap.ic_spanish_alphabet,
            R.mipmap.ic_arabic_alphabet,
            R.mipmap.ic_dua_en,
            R.mipmap.ic_peek_a_boo,
            R.mipmap.ic_quran,
            R.mipmap.ic_logo_quiz,
            R.mipmap.ic_contact_backup,
            R.mipmap.ic_tasbih,
    };

    final static String[] descriptions = new String[]{
            "For Kids Learning, Writing & Playing with English Alphabet, numbers, human body with images and audios.",
            "For Kids Learning, Writing & Playing with Spanish Alphabet, numbers, human body with images and audios.",
            "For Kids Learning, Writing & Playing with Arabic Alphabet, numbers, human body with images and audios.",
            "Dua from Quran & Hadis with audio, meaning, source, pronunciation in Arabic.",
            "Now you see me, now you don’t!\n" +
                    "Guess where the baby is hiding.",
            "Single time download to listen 58 popular Reciters Quran-telawat.\n" +
                    "1. Surawise audio (only telawat)\n" +
                    "2. Ayat wise Audio",
            "Logo quiz with hundreds of logos in 20+ exciting levels. Play for fun!",
            "Take your Contacts Backup to any Android/iPhone without any external service.\n" +
                    "Don’t loose Contacts again. Secure them on own inbox/dropbox/device.",
            "Keep each of your zikr counts. Customise your wazifa or dhikr.",
    };


    /**
     * context must be an Activity, because the download button and the show checks cast it.
     * packages needs at least as many entries as applicationNames, or the lookups below throw.
     */
    public static void dialogShowRandomApps(final Context context, final String[] packages) {
        int min = 0;
        int max = applicationNames.length - 1;

        Random random = new Random();
        // With 9 names, max is 8 and nextInt(9) + 0 gives 0..8, so any entry can be drawn.
        randomNumber = random.nextInt(max - min + 1) + min;
        Log.d("DREG", applicationNames[randomNumber] + ": " + Util.isAppInstalled(context, packages[randomNumber]));

        // With every listed app installed there is nothing to offer, so no dialog is shown.
        boolean anyMissing = false;
        for (int i = min; i <= max; i++) {
            if (!Util.isAppInstalled(context, packages[i])) anyMissing = true;
        }
        if (!anyMissing) return;

        // Redraws until it finds an app that is not installed; the check above makes sure there
        // is one.
        while (Util.isAppInstalled(context, packages[randomNumber])) {
            randomNumber = random.nextInt(max - min + 1) + min;
            Log.d("DREG", applicationNames[randomNumber] + ": " + Util.isAppInstalled(context, packages[randomNumber]));
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.more_apps);
        // A transparent window background leaves only the more_apps layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        ImageView image = dialog.findViewById(R.id.img);
        image.setBackgroundResource(iconNames[randomNumber]);

        TextView tvTitle = dialog.findViewById(R.id.tvChangeTranslator);
        tvTitle.setText(applicationNames[randomNumber]);

        TextView tvDesc = dialog.findViewById(R.id.tvReadMe);
        tvDesc.setText(descriptions[randomNumber]);

        Button dialogButtonCancel = dialog.findViewById(R.id.buttonCancel);
        dialogButtonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Kept for this dialog, since a later call redraws the static randomNumber.
        final int shownApp = randomNumber;
        Button dialogButtonDownload = dialog.findViewById(R.id.buttonDownload);
        dialogButtonDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Util.gotoPlaystoreLink((Activity) context, packages[shownApp]);
            }
        });
        // isDestroyed exists only from API 17, so older devices check isFinishing alone. Either
        // way, nothing is shown for an activity that is going away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                dialog.show();
            }
        } else {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }
}
