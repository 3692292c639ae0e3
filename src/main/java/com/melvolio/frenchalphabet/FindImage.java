package com.melvolio.frenchalphabet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.database.DataAdapter;
import com.ui.AdUtils;
import com.ui.Util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * A quiz round: it shows one alphabet picture and four option images, and the player taps the
 * option whose id matches the question.
 */
public class FindImage extends Activity
{
    //declare variable
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9;
    Random    rn;
    int pos = 0;

    /**
     * These lists are static, so every instance shares them. Each onCreate replaces them with new
     * lists.
     */
    static ArrayList<Integer> in;
    static ArrayList<Integer> option;
    ImageView sound;
    TextView question_hint;
    ImageView question;
    String ans;
    String     question_text;
    int        sound_flag       = 0;
    ImageView  t1;
    MediaPlayer rit, wrong;
    int        ans_flag;
    int        wrong_ans        = 0;
    /** Runs the delayed move to the next screen; onDestroy drops it if the player leaves first. */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.findpicture);

        Log.v("ovii", "shuru");
        in = new ArrayList<Integer>();
        AdUtils.adLoadMethod(this);
        option = new ArrayList<Integer>();
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        question = findViewById(R.id.question);
        question_hint = findViewById(R.id.question_hi);
        //set sound
        rit = MediaPlayer.create(getApplicationContext(), R.raw.currect);
        wrong = MediaPlayer.create(getApplicationContext(), R.raw.wrong);

        rn = new Random();
        //random number find for which alphabet
        while (in.size() < 10) {
            // nextInt() can be negative, so this gives -24..26. For example, -53 % 26 = -1, which
            // becomes 0 and is rejected; 27 % 26 = 1 becomes 2. The filter keeps only 1..25.
            int randomInt = rn.nextInt() % 26 + 1;
            if (!(in.contains(randomInt))) {
                if (randomInt > 0 && randomInt < 26) {
                    in.add(randomInt);
                }
            }
        }

        findViewById(R.id.question).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        //set option
        option.clear();
        // The correct id goes in slot 0 first. set_image_question shuffles the list, so the
        // correct answer can land on any of the four views.
        option.add(in.get(pos));
        // Fills three distractors that are distinct, in 1..25 and never equal to the answer.
        while (option.size() < 4) {
            int randomInt = rn.nextInt() % 26 + 1;
            if (!(option.contains(randomInt))) {
                if (randomInt > 0 && randomInt < 26 && randomInt != in.get(pos)) {
                    option.add(randomInt);
                }
            }
        }
        //find ans. using position in question array.
        ans_flag = in.get(pos);
        // Opening an asset throws IOException if the file is missing. The exception is only
        // logged, and the views keep whatever they already show.
        try {
            //set image in question from assets folder
            set_image_question(pos, option);
            //set image as option from assets 
        } catch (IOException e) {
            Log.v("ovii", "exception paay: " + e.getMessage().toString());
            e.printStackTrace();
        }
        //on click 1st option find alphabet then call set option function and wait 3 second then start next activity.
        //and if wrong ans then play wrong_ans sound file and call hits method and add wrong_ans one in wrong_ans integer 
        iv1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The ids are boxed Integers, so equals compares their values. Index 0 means the
                // image shown on iv1 after the shuffle.
                if (option.get(0).equals(in.get(pos))) {
                    //set background
                    iv1.setImageResource(android.R.color.transparent);
                    iv1.setBackgroundResource(R.drawable.confetti_animation);
                    AnimationDrawable frameAnimation = (AnimationDrawable) iv1.getBackground();
                    frameAnimation.start();
                    rit.start();

                    set_option();
                    // Starts the 3 s delay before the next activity. It also disables all options,
                    // so no second tap counts.
                    check_time(iv1);
                } else {
                    wrong.start();
                    wrong_ans++;
                    hits();
                }

            }
        });
        //on click 2nd option find alphabet then call set option function and wait 3 second then start next activity.
        //and if wrong ans then play wrong_ans sound file and call hits method
        iv2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (option.get(1).equals(in.get(pos))) {
                    iv2.setImageResource(android.R.color.transparent);
                    iv2.setBackgroundResource(R.drawable.confetti_animation);
                    AnimationDrawable frameAnimation = (AnimationDrawable) iv2.getBackground();
                    frameAnimation.start();

                    MediaPlayer rit = MediaPlayer.create(FindImage.this, R.raw.currect);
                    // This player is made per tap, so it is released when its sound ends.
                    rit.setOnCompletionListener(MediaPlayer::release);
                    rit.start();
                    set_option();
                    check_time(iv2);

                } else {
                    wrong.start();
                    wrong_ans++;
                    hits();
                }
            }
        });
        //on click 3rd option find alphabet then call set option function and wait 3 second then start next activity.
        //and if wrong ans then play wrong_ans sound file and call hits method
        iv3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (option.get(2).equals(in.get(pos))) {
                    iv3.setImageResource(android.R.color.transparent);
                    iv3.setBackgroundResource(R.drawable.confetti_animation);
                    AnimationDrawable frameAnimation = (AnimationDrawable) iv3.getBackground();
                    frameAnimation.start();
                    set_option();
                    check_time(iv3);
                    rit.start();

                } else {
                    wrong.start();
                    wrong_ans++;
                    hits();
                }
            }
        });
        //on click 4th option find alphabet then call set option function and wait 3 second then start next activity.
        //and if wrong ans then play wrong_ans sound file and call hits method
        iv4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (option.get(3).equals(in.get(pos))) {
                    iv4.setImageResource(android.R.color.transparent);
                    iv4.setBackgroundResource(R.drawable.confetti_animation);
                    AnimationDrawable frameAnimation = (AnimationDrawable) iv4.getBackground();
                    frameAnimation.start();
                    rit.start();
                    set_option();
                    check_time(iv4);

                } else {
                    wrong.start();
                    wrong_ans++;
                    hits();
                }

            }
        });

    }

    //set next question function
    void set_option()
    {
        // Moves to the next question id and builds a fresh set of options. The answer is again in
        // slot 0, and nothing here shuffles it.
        pos++;
        option.clear();
        option.add(in.get(pos));
        while (option.size() < 4) {
            int randomInt = rn.nextInt() % 26 + 1;
            if (!(option.contains(randomInt))) {
                if (randomInt > 0 && randomInt < 26 && randomInt != in.get(pos)) {
                    option.add(randomInt);
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
        if (rit != null) rit.release();
        if (wrong != null) wrong.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // The ad handling runs first. Then the main menu opens with no history entry, and super
        // finishes this screen.
        AdUtils.backPressedAddShowMethod(this);
        Intent it = new Intent(FindImage.this, MainManu.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(it);
        super.onBackPressed();
    }

    /**
     * After a wrong tap, this shakes the view that holds the correct answer, so the player sees
     * where it is.
     */
    private void hits()
    {

        Animation shake;
        if (option.get(0).equals(in.get(pos))) {

            shake = AnimationUtils.loadAnimation(FindImage.this, R.anim.shake);
            iv1.startAnimation(shake);
            check_time_for_stop(iv1);

        }
        if (option.get(1).equals(in.get(pos))) {
            shake = AnimationUtils.loadAnimation(FindImage.this, R.anim.shake);
            iv2.startAnimation(shake);
            check_time_for_stop(iv2);
        }
        if (option.get(2).equals(in.get(pos))) {
            shake = AnimationUtils.loadAnimation(FindImage.this, R.anim.shake);
            iv3.startAnimation(shake);
            check_time_for_stop(iv3);
        }
        if (option.get(3).equals(in.get(pos))) {
            shake = AnimationUtils.loadAnimation(FindImage.this, R.anim.shake);
            iv4.startAnimation(shake);
            check_time_for_stop(iv4);
        }
    }

    //pause 300 ms and then stop animation
    void check_time_for_stop(ImageView iv)
    {
        // The view is kept in the shared field t1, which check_time also writes.
        t1 = iv;
        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                t1.clearAnimation();
            }
        }, 300);

    }

    //pause 3 second and then call next activity
    void check_time(ImageView iv)
    {
        // Disables the options at once, before the delay, so a tap during the 3000 ms wait is
        // ignored.
        iv1.setEnabled(false);
        iv2.setEnabled(false);
        iv3.setEnabled(false);
        iv4.setEnabled(false);
        t1 = iv;
        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                if (rit != null && rit.isPlaying()) {
                    rit.stop();
                }
                iv1.setEnabled(false);
                iv2.setEnabled(false);
                iv3.setEnabled(false);
                iv4.setEnabled(false);
                // The cast relies on the click handler having set confetti_animation as this
                // view's background.
                AnimationDrawable frameAnimation = (AnimationDrawable) t1.getBackground();
                frameAnimation.stop();
                // Shows the question set_option prepared, or the result dialog after the last.
                try {
                    set_image_question(pos, option);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Intent it = new Intent(FindImage.this, FindLetter.class);
                // FLAG_ACTIVITY_NO_HISTORY keeps FindLetter off the back stack once the user
                // leaves it.
                it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(it);
            }
        }, 3000);

    }

    //set question image using dataadapter and find alphabet and image name.
    void set_image_question(int pos, ArrayList<Integer> ar_ques) throws IOException
    {
        Log.v("ovii", "setImageQuestion call hoy");
        // Questions are shown only while pos is 0..8. Any higher value shows the result dialog,
        // based on wrong_ans, instead.
        if (pos < 9) {
            Log.v("ovii", "setImageQuestion call hoy 1");
            //pos define the position of question array, ar_ques define the option array.
            iv1.setEnabled(true);
            iv2.setEnabled(true);
            iv3.setEnabled(true);
            iv4.setEnabled(true);
            DataAdapter myDbHelper = new DataAdapter(this);
            //creating database
            myDbHelper.createDatabase();

            //opening database
            myDbHelper.open();
            myDbHelper.close();
            //using for loop and log print the 4 option value
            for (int i = 0; i < option.size(); i++) {
                Log.e("Main", "" + option.get(i));
            }
            //Shuffle the option array   
            Collections.shuffle(ar_ques);
            //using for loop and log print the 4 option_array value after shuffle 
            for (int i = 0; i < option.size(); i++) {
                Log.e("Question", "" + option.get(i));
            }
            //defining ans_flag 
            ans_flag = in.get(pos);
            // printing ans_flag using log 

            Log.e("Ans", "" + ans_flag);

            Log.v("ovii", "setImageQuestion call hoy 11");
            //set question_text that is alphabet name/ sound name.
            //creating Dataadapter for alphabet
            DataAdapter myDbHelper1 = new DataAdapter(this);
            myDbHelper1.open();
            //getting alphabet name from database using question array use pos as a position value
            Cursor cursor1 = myDbHelper1.getTestquestion(in.get(pos));
            Log.v("ovii", "setImageQuestion call hoy 111");

            if (cursor1 != null) {
                // Expects the id to have a row. Column 0 gives the asset name, and column 1 gives
                // the letter text.
                cursor1.moveToFirst();

                Log.v("ovii", cursor1.getString(1).toString() + " 1ooq");
                //set  and print the alphabet name set as question hint.
                question_text = cursor1.getString(1).charAt(0) + "";
                Log.v("ovii", cursor1.getString(1).toString() + " 1ooqfssssss");
                //set alphabet from assets folder as question image
                question.setImageDrawable(FindImage.getAssetImage_al(FindImage.this, ("b_" + cursor1.getString(0)).toLowerCase().trim() + ""));
                question_hint.setText(cursor1.getString(1).toUpperCase());
                Log.v("ovii", cursor1.getString(1).toString() + " 1");
                cursor1.close();
                myDbHelper1.close();
            } else {
                Log.v("ovii", "cursor null paay setImageQuestion call hoy 111");
            }

            //creating Dataadapter for find first option position use option array use pos as a position value
            DataAdapter myDbHelper2 = new DataAdapter(this);
            myDbHelper2.open();
            Cursor cursor2 = myDbHelper2.getTestquestion(option.get(0));

            if (cursor2 != null) {
                cursor2.moveToFirst();
                Log.v("ovi", cursor2.getString(1).toString() + " 2");

                int opt = option.get(0);
                //set image to 1st iv from assets folder
                // The image name is 4*opt - 3. For example, opt 1 gives a1, opt 5 gives a17, and
                // opt 25 gives a97.
                String select_image_name = (opt + ((opt - 1) * 3)) + "";
                iv1.setImageDrawable(getAssetImage_bn_images(FindImage.this, "a" + select_image_name));
                Log.v("ovii", "image name: " + "a" + ((opt) + ((opt - 1) * 4)));

                cursor2.close();

                myDbHelper2.close();
            } else {
                Log.v("ovi", "null paay");
            }

            //creating Dataadapter for 2nd option position value use option array use pos as a position value 
            DataAdapter myDbHelper3 = new DataAdapter(this);
            myDbHelper3.open();
            Cursor cursor3 = myDbHelper3.getTestquestion(option.get(1));
            if (cursor3 != null) {
                cursor3.moveToFirst();
                Log.v("ovii", cursor3.getString(1).toString() + " 3");
                int opt = option.get(1);
                //set image to 2nd iv from assets folder
                String select_image_name = (opt + ((opt - 1) * 3)) + "";
                iv2.setImageDrawable(getAssetImage_bn_images(FindImage.this, "a" + select_image_name));
                cursor3.close();

            }
            myDbHelper3.close();
            //creating Dataadapter for 3rd option position value use option array use pos as a position value 
            DataAdapter myDbHelper4 = new DataAdapter(this);
            myDbHelper4.open();
            Cursor cursor4 = myDbHelper4.getTestquestion(option.get(2));
            if (cursor4 != null) {
                cursor4.moveToFirst();
                Log.v("ovii", cursor4.getString(1).toString() + " 4");

                int opt = option.get(2);
                //set image to 3rd iv from assets folder
                String select_image_name = (opt + ((opt - 1) * 3)) + "";
                iv3.setImageDrawable(getAssetImage_bn_images(FindImage.this, "a" + select_image_name));
                cursor4.close();

            }
            myDbHelper4.close();
            //creating Dataadapter for 4th option position value use option array use pos as a position value 
            DataAdapter myDbHelper5 = new DataAdapter(this);
            myDbHelper5.open();
            Cursor cursor5 = myDbHelper5.getTestquestion(option.get(3));
            if (cursor5 != null) {
                cursor5.moveToFirst();

                int opt = option.get(3);
                //set image to 4th iv from assets folder
                String select_image_name = (opt + ((opt - 1) * 3)) + "";
                iv4.setImageDrawable(getAssetImage_bn_images(FindImage.this, "a" + select_image_name));

                Log.e("Try", "" + cursor5.getString(1).toString());
                Log.v("ovii", cursor5.getString(1).toString() + " 4");

                cursor5.close();

            }
            myDbHelper5.close();

        } else {
            Log.v("ovii", "setImageQuestion call hoy 3");
            // Pressing the dialog button finishes this activity.
            DialogInterface.OnClickListener listener
                    = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    FindImage.this.finish();
                }
            };
            if (wrong_ans == 0) {
                Util.showAlertDialog(FindImage.this, "wow, excellent performance. carry on", listener);
            } else if (wrong_ans < 3 && wrong_ans > 0) {
                Util.showAlertDialog(FindImage.this, "doing well. try again to score better", listener);
            } else if (wrong_ans >= 3) {
                Util.showAlertDialog(FindImage.this, "you can do much better. i know it for sure", listener);
            }
        }

    }

    //find drawable from assets folder in drawable folder.
    public static Drawable getAssetImage(Context context, String filename) throws IOException
    {
        AssetManager assets = context.getResources().getAssets();
        //file name is filename+jpg 
        InputStream buffer = new BufferedInputStream((assets.open("drawable/" + filename + ".jpg")));
        Bitmap bitmap = BitmapFactory.decodeStream(buffer);
        buffer.close();
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    //find drawable from assets folder in alpha folder.
    public static Drawable getAssetImage_al(Context context, String filename) throws IOException
    {
        AssetManager assets = context.getResources().getAssets();
        //file name is filename+png 
        InputStream buffer = new BufferedInputStream((assets.open("alpha/" + filename + ".png")));
        Bitmap bitmap = BitmapFactory.decodeStream(buffer);
        buffer.close();
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable getAssetImage_bn_images(Context context, String filename) throws IOException
    {

        AssetManager assets = context.getResources().getAssets();
        // file name is filename+jpg
        InputStream buffer = new BufferedInputStream((assets.open("bn_images/" + filename + ".jpg")));
        Bitmap bitmap = BitmapFactory.decodeStream(buffer);
        buffer.close();
        return new BitmapDrawable(context.getResources(), bitmap);
    }

}
