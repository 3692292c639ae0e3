/*
 * Static helpers for an Android app, plus a nested page transformer for a ViewPager. They cover
 * network checks, dialogs and toasts, share and store links, an MD5-based device id, default
 * shared preferences, a notification sound, a pack download through DownloaderTask, reading assets
 * into bytes and word lists, and the storage root. gotoLink and gotoPlaystoreLink call
 * isNetworkAvailable before launching anything. getJsonData reads its asset through getFileData
 * and keeps the parsed result in the static environmentArray. getRootDir builds its path from
 * getRoot.
 */
package com.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.MyApplication;
import com.melvolio.frenchalphabet.Constants;
import com.melvolio.frenchalphabet.R;
import com.melvolio.frenchalphabet.environment.DownloaderTask;
import com.melvolio.frenchalphabet.environment.Word;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Parsed top-level array of environment.json; getJsonData replaces it on every call, and only
     * getJsonData reads it.
     */
    private static JSONArray environmentArray;

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network the info is null and the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return (networkInfo != null) && (networkInfo.isConnected());
    }

    /**
     * The message goes in a centered, red, 20sp TextView used as the dialog's custom view. The
     * dialog is not cancelable, so back or an outside tap does not close it and only the Ok button
     * does.
     */
    public static void showAlertDialog(Context context, String alertMessage,
                                       DialogInterface.OnClickListener positiveOnclick) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        TextView textView = new TextView(context);
        textView.setText(alertMessage);
        textView.setTextColor(Color.RED);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        alertBuilder.setView(textView);

        alertBuilder.setCancelable(false)

                .setPositiveButton("Ok", positiveOnclick);
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * The shared text is the store web page for this app's own package, so recipients get a link
     * to the app itself. The subject comes from the caller.
     */
    public static void sendViaIntent(String subject, Context context) {
        String shareBody = "";
        String packageName = context.getPackageName();
        try {

            shareBody = "https://play.google.com/store/apps/details?id="
                    + packageName;

        } catch (ActivityNotFoundException e) {

        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                shareBody);
        // Wrapping the intent in a chooser lets the user pick the target app each time instead of
        // using a default.
        context.startActivity(Intent.createChooser(sharingIntent,
                "Share app"));
    }

    /**
     * Passes a listener that does nothing, so Ok only closes the dialog.
     */
    public static void showAlertDialog_show(Context context, String alertMessage) {
        showAlertDialog(context, alertMessage,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                    }
                });
    }

    /**
     * The url argument is a package id, not a full address. The market scheme is tried first and
     * the web store page is the fallback when no app handles it. When offline, an alert is shown
     * and nothing is launched.
     */
    public static void gotoLink(Context context, String url) {
        if (isNetworkAvailable(context)) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + url)));
            } catch (ActivityNotFoundException anfe) {
                // This fallback launch is not inside a try, so an ActivityNotFoundException here
                // reaches the caller.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id="
                                + url)));
            }
        } else
            showAlertDialog_show(context,
                    "Please check your internet connection");
    }


    /**
     * Hashes the device's ANDROID_ID with getMD5 and upper-cases it, giving 32 upper-case hex
     * characters.
     */
    public static String getDeviceId(Context activity) {
        return getMD5(Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID)).toUpperCase();
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or an
     * empty string if MD5 is unavailable. A null input throws NullPointerException at getBytes.
     */
    public final static String getMD5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0 to 255: byte -1 becomes 255 and
                // then "ff". Padding turns 0x0A from "a" into "0a", so each byte gives exactly two
                // characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * isShort picks LENGTH_SHORT, otherwise LENGTH_LONG.
     */
    public static void showToast(Context context, String msg, boolean isShort) {
        if (isShort) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Plays the default notification sound on the alarm stream, but only when the alarm volume is
     * above zero; otherwise the player is released without playing. setDataSource and the
     * synchronous prepare can throw, and those exceptions go to the caller.
     */
    public static void playSound(Context context)
            throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
        Uri currSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(context, currSound);
        final AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
            mp.setAudioStreamType(AudioManager.STREAM_ALARM);
            mp.setLooping(false);
            // The player is released once the sound has played, or at once when nothing plays.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.prepare();
            mp.start();
        } else {
            mp.release();
        }
    }

    /**
     * The argument is a package name. getApplicationInfo throws NameNotFoundException for an
     * unknown package, which is turned into false.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }


    /**
     * Unlike gotoLink, there is no web fallback: a missing store app only produces a toast, and so
     * does being offline.
     */
    public static void gotoPlaystoreLink(Activity activity, String url) {
        if (Util.isNetworkAvailable(activity)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + url)));
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(activity,
                        "Playstore is not installed on your device.",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity,
                    "Please check your internet connection.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * commit writes synchronously and returns whether the write succeeded, so the caller can check
     * the result.
     */
    public final static boolean putString(Context context, String key,
                                          String value) {
        return PreferenceManager
                .getDefaultSharedPreferences(context).edit()
                .putString(key, value).commit();
    }

    /**
     * A missing key returns an empty string rather than null.
     */
    public final static String getString(Context context, String key) {
        return PreferenceManager
                .getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * Returns the dialog without showing it, so the caller must call show and dismiss. It is an
     * indeterminate spinner that back can cancel.
     */
    public final static ProgressDialog getProgressDialogBar(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setTitle("Processing ...");
        pd.setMessage("Please wait ...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(true);
        pd.setIndeterminate(true);

        return pd;
    }

    /**
     * Downloads "<packName>.zip" from a fixed base address: packName "animals" requests
     * "animals.zip". On Honeycomb and later a DownloaderTask runs it, and any message from that
     * task is passed on to the caller's handler as an empty message with what equal to 5. Older
     * systems only get an incompatibility alert.
     */
    public static void downloadLogoPack(String packName, Context context,
                                        final Handler handler) {
        String zipName = packName + ".zip";

        Log.e("devlog url", "" + zipName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new DownloaderTask(context, true, "" + packName, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    Log.e("devlog Message", "" + msg);

                    Message message = new Message();
                    Bundle b = new Bundle();
                    b.putString("Test", "Image Download Complete !");
                    message.setData(b);
                    // The caller sees completion only as what == 5, with no data attached.
                    handler.sendEmptyMessage(5);
                    super.handleMessage(msg);
                    Log.e("devlog url", "http://cdn.appmaker.example/alphabet/fr/");
                }
            }).execute(zipName, "http://cdn.appmaker.example/alphabet/fr/");
        } else {
            // Both branches show the same incompatibility alert with no title.
            if (Constants.IS_GREATER_THAN_HONEYCOMB) {
                Util.showAlert(
                        context,
                        null,
                        context.getResources().getString(
                                R.string.your_os_version_is_not_compitable));
            } else {
                Util.showAlert(
                        context,
                        null,
                        context.getResources().getString(
                                R.string.your_os_version_is_not_compitable));
            }
        }
    }

    /**
     * File.delete returns false when the path does not exist or cannot be removed, and a directory
     * is removed only when it is empty.
     */
    public static boolean deleteFile(String filePath) {
        File deletefiles = new File(filePath);
        return deletefiles.delete();
    }

    /**
     * Shows a dialog with the launcher icon and an Ok button that dismisses it; the caller may
     * pass null for the title, as downloadLogoPack does.
     */
    public static void showAlert(Context activity, String title, String content) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setIcon(
                R.drawable.ic_launcher).setMessage(content).setTitle(title)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();

    }


    /**
     * Example: a folder holding files of 100 and 200 bytes and a subfolder with one 50-byte file
     * returns 350.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        // Directories are summed recursively; a plain file contributes its own length. A directory
        // that cannot be listed counts as empty.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    size += getFolderSize(file);
                }
            }
        } else {
            size += dir.length();
        }
        return size;
    }


    /**
     * Reads an asset fully into memory in 2048-byte chunks. Any failure, such as a missing asset,
     * prints the stack trace and returns null.
     */
    public static byte[] getFileData(Context context, String filename) {
        byte[] fileData = null;
        try {
            InputStream inputstream = context.getAssets().open(filename);
            byte[] readData = new byte[2048];

            // This will keep reading the content of the file until the end.
            int i;
            ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
            while ((i = inputstream.read(readData)) != -1) {
                fileBytes.write(readData, 0, i);
            }

            inputstream.close();

            fileData = fileBytes.toByteArray();
            fileBytes.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileData;
    }

    /**
     * Public static flag, starting true, that any caller can change.
     */
    public static boolean ad_flag = true;

    /**
     * Re-reads and re-parses environment.json on every call. pos indexes the top-level array and
     * lessonName is a key in that object whose value is an array. Every entry must have string
     * fields bn_word and en_word, and a bad pos or a missing key throws JSONException. Example:
     * [{"l1":[{"bn_word":"x","en_word":"y"}]}] with pos 0 and "l1" gives one Word("x","y").
     */
    public static ArrayList<Word> getJsonData(Context context, String lessonName , int pos) throws JSONException {
        environmentArray =
                new JSONArray(new String(getFileData(context, "environment.json")));
        Log.e("devlog", "--------------------");

        ArrayList<Word> list = new ArrayList<>();

        JSONArray jsonArray = environmentArray.getJSONObject(pos).getJSONArray(lessonName);
        Log.e("devlog", "--------------------");
        for (int i = 0; i < jsonArray.length(); i++) {
            Log.e("devlog", "--------------------");
            JSONObject object = jsonArray.getJSONObject(i);
            String bn_word = object.getString("bn_word");
            String en_word = object.getString("en_word");
            Log.e("devlog",bn_word);
            list.add(new Word(bn_word, en_word));
        }

        return list;
    }

    /**
     * Explains the need first, then on OK requests write and read external storage with request
     * code 0, so the answer arrives in the activity's onRequestPermissionsResult under code 0. The
     * context must be an Activity or the cast throws ClassCastException.
     */
    public static void storagePermission(Context context) {
        androidx.appcompat.app.AlertDialog alertDialog =
                new androidx.appcompat.app.AlertDialog.Builder(context).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("App requires read-write permission to download & save audio files. " +
                "Please allow permission when prompted.");
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        0);
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public static String getRootDir() {


        File rootDir = getRoot();
        // Concatenating a File uses its path, so the result is the root path with a trailing
        // slash.
        return rootDir + "/";

    }


    /**
     * Before Android 10 this is the shared external storage root. From Android 10 on it is the
     * app's own external files folder, taken from the application singleton, which
     * getExternalFilesDir may return as null when storage is unavailable.
     */
    public static File getRoot() {
        File file = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = MyApplication.myApplication.getExternalFilesDir(null);
        }
        return file;
    }


    /**
     * ViewPager calls transformPage for each visible page, with position 0 for the centered page,
     * -1 for one page to the left and 1 for one page to the right.
     */
    public static class ReaderViewPagerTransformer implements ViewPager.PageTransformer {


        public enum TransformType {
            FLOW, DEPTH, ZOOM, SLIDE_OVER
        }

        private static final float MIN_SCALE_DEPTH = 0.75f;
        private static final float MIN_SCALE_ZOOM = 0.85f;

        private static final float MIN_ALPHA_SLIDE = 0.35f;
        private static final float MIN_ALPHA_ZOOM = 0.5f;

        private static final float SCALE_FACTOR_SLIDE = 0.85f;

        /**
         * Chosen once at construction; every later call of transformPage applies this one mode.
         */
        private final TransformType mTransformType;

        public ReaderViewPagerTransformer(TransformType transformType) {
            mTransformType = transformType;
        }

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            // Identity defaults: in DEPTH, ZOOM and SLIDE_OVER, a page outside the mode's range
            // gets these, which undoes values left from earlier frames.
            float alpha = 1;
            float scale = 1;
            float translationX = 0;

            switch (mTransformType) {
                case FLOW:
                    // Only the rotation is applied; alpha, translation and scale stay untouched
                    view.setRotationY(position * -30);
                    return;

                case DEPTH:
                    // Only the page on the right side is affected. Its translation cancels the
                    // normal slide, so it stays in place while it fades and shrinks. Example:
                    // position 0.5 gives alpha 0.5, scale 0.875 and translationX -0.5 times the
                    // width.
                    if (position > 0 && position < 1) {
                        // Moving forward
                        alpha = 1 - position;
                        scale = MIN_SCALE_DEPTH + (1 - MIN_SCALE_DEPTH) * (1 - Math.abs(position));
                        translationX = pageWidth * -position;
                    }
                    break;

                case ZOOM:
                    if (position >= -1 && position <= 1) {
                        // Scale never drops below 0.85. Example: position 0.1 gives scale 0.9 and
                        // alpha 0.5 + (0.05 / 0.15) × 0.5 ≈ 0.667; at position 0.15 or beyond,
                        // scale is 0.85 and alpha 0.5.
                        scale = Math.max(MIN_SCALE_ZOOM, 1 - Math.abs(position));

                        float hMargin = pageWidth * (1 - scale) / 2;
                        float vMargin = view.getHeight() * (1 - scale) / 2;
                        // Pulls a shrunk page toward the center by its horizontal margin minus
                        // half its vertical margin, moving right for left pages and left for right
                        // pages.
                        translationX = position < 0 ? (hMargin - vMargin / 2) : (-hMargin + vMargin / 2);

                        alpha = MIN_ALPHA_ZOOM + (scale - MIN_SCALE_ZOOM) / (1 - MIN_SCALE_ZOOM) * (1 - MIN_ALPHA_ZOOM);
                    }
                    break;

                case SLIDE_OVER:
                    // Only a page leaving to the left is affected. Example: position -0.4 gives
                    // scale 0.85 + 0.15 × 0.6 = 0.94, alpha max(0.35, 0.6) = 0.6 and translationX
                    // 0.4 times the width, which holds the page in place while the next one slides
                    // over it.
                    if (position < 0 && position > -1) {
                        scale = MIN_SCALE_ZOOM + (1 - MIN_SCALE_ZOOM) * Math.abs(Math.abs(position) - 1);
                        alpha = Math.max(MIN_ALPHA_SLIDE, 1 - Math.abs(position));

                        // Counteract the default slide transition
                        float x = position * -pageWidth;
                        if (x > (-pageWidth)) {
                            translationX = x;
                        }
                    }
                    break;
            }

            // Reached by DEPTH, ZOOM and SLIDE_OVER; FLOW has already returned, so it never
            // changes these properties.
            view.setAlpha(alpha);
            view.setTranslationX(translationX);
            view.setScaleX(scale);
            view.setScaleY(scale);

        }
    }
}
