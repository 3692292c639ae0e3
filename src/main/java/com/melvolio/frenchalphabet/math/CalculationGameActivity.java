/*
 * Runs a picture-counting arithmetic round: two random digits are shown as number images and as
 * rows of identical pictures, and the child picks the answer from four number images.
 * Constants.PLUS_CALCULATE_GAME chooses addition or subtraction when the round is built, and again
 * chooses the next screen after a right answer. onCreate must measure the screen and bind the
 * views before a problem is generated, because the generators fill those views and size the
 * pictures from the measured values. The static option list holds the four choices and is read by
 * the click listeners to decide whether a tap is right.
 */
package com.melvolio.frenchalphabet.math;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.melvolio.frenchalphabet.Constants;
import com.melvolio.frenchalphabet.FindImage;
import com.melvolio.frenchalphabet.MainManu;
import com.melvolio.frenchalphabet.R;
import com.ui.GoogleAdLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class CalculationGameActivity extends AppCompatActivity {

    int height1, width1;
    AppCompatImageView ivPlusSign, ivPlusMinSign, ivNumber1, ivNumber2, ivResult, ivOption1, ivOption2, ivOption3, ivOption4;
    int calculatedNumber1, calculatedNumber2, resultNumber;
    Context context;
    /**
     * Shared by every instance of the activity; index i holds the value shown on ivOptioni+1, and
     * it is cleared and refilled each time a problem is built.
     */
    static ArrayList<Integer> option = new ArrayList<>();
    int width, height, marginSize, plusSignSize;
    int widthInDP;
    MediaPlayer rightSoundPlay, wrongSoundPlay;
    Random randNumber = new Random();
    int[] drawables = {R.drawable.game_image_1,R.drawable.game_image_2,R.drawable.game_image_3,R.drawable.game_image_4,R.drawable.game_image_5,R.drawable.game_image_6};
    /**
     * Gives 1 to 5, so drawables[imageId - 1] uses one of the first five pictures, chosen once per
     * activity instance for all counting images.
     */
    int imageId = randNumber.nextInt(5) + 1;
    /**
     * Created while the activity is built on the main thread, so its posts run on the UI thread;
     * onDestroy removes its pending work.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculation_game_2);
        // Must be set before screenSize, which reads the window service through context.
        context = this;
        // Fills width, height, marginSize and plusSignSize, which createDynamicView and
        // createDynamicView2 read when the problem is generated below.
        screenSize();
        rightSoundPlay = MediaPlayer.create(getApplicationContext(), R.raw.correct4);
        wrongSoundPlay = MediaPlayer.create(getApplicationContext(), R.raw.wrong);

        initView();
        if (Constants.PLUS_CALCULATE_GAME) {
            generateGameNumber();
        } else {
            generateGameNumber2();
        }
        optionClickAction();

        // Bounces the question-mark result image once, 400 ms after the screen is set up.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                textViewAnimation(ivResult);
            }
        }, 400);

        GoogleAdLogic.ad_load(this);
    }

    public void initView() {
        ivNumber1 = findViewById(R.id.ivNumber1);
        ivNumber2 = findViewById(R.id.ivNumber2);
        ivResult = findViewById(R.id.ivResult);
        ivOption1 = findViewById(R.id.ivOption1);
        ivOption2 = findViewById(R.id.ivOption2);
        ivOption3 = findViewById(R.id.ivOption3);
        ivOption4 = findViewById(R.id.ivOption4);
        ivPlusMinSign = findViewById(R.id.ivPlusMinSign);
        ivPlusSign = findViewById(R.id.ivPlusSign);
    }

    /**
     * Builds an addition problem and fills every view for it. Each addend is 1 to 9 and any pair
     * whose sum passes 10 is thrown away by calling the method again, so the answer is 2 to 10: 4
     * and 5 give 9 and are kept, 7 and 8 give 15 and are redrawn.
     */
    public void generateGameNumber() {
        ivPlusMinSign.setImageResource(R.drawable.ic_plus);
        ivPlusSign.setImageResource(R.drawable.ic_plus);

        calculatedNumber1 = randNumber.nextInt(9) + 1;
        calculatedNumber2 = randNumber.nextInt(9) + 1;
        resultNumber = calculatedNumber1 + calculatedNumber2;
        if (resultNumber <= 10) {
            option.clear();
            option.add(resultNumber);

            // Adds distinct wrong answers until there are four entries; the checks limit them to 1
            // to 8 and keep out the right answer, so at least seven candidates remain and the loop
            // ends.
            while (option.size() < 4) {
                int randomNumber = randNumber.nextInt(9) + 1;
                if (!option.contains(randomNumber) &&
                        (randomNumber > 0) &&
                        (randomNumber < 9) &&
                        (randomNumber != resultNumber)
                ) {
                    option.add(randomNumber);
                }
            }
            // Shuffling puts the right answer at a random one of the four option positions.
            Collections.shuffle(option);

            ivNumber1.setImageResource(getImageFromDrawable(calculatedNumber1));
            ivNumber2.setImageResource(getImageFromDrawable(calculatedNumber2));
            ivResult.setImageResource(R.drawable.ic_question);

            ivOption1.setImageResource(getImageFromDrawable(option.get(0)));
            ivOption2.setImageResource(getImageFromDrawable(option.get(1)));
            ivOption3.setImageResource(getImageFromDrawable(option.get(2)));
            ivOption4.setImageResource(getImageFromDrawable(option.get(3)));

            // Draws as many pictures as each addend so the child can count them.
            createDynamicView(calculatedNumber1);
            createDynamicView2(calculatedNumber2);
        } else {
            generateGameNumber();
        }
        Log.e("alexis", calculatedNumber1 + " " + calculatedNumber2 + "  " + resultNumber);
    }

    /**
     * Builds a subtraction problem the same way. A pair is kept only when the second digit is
     * strictly smaller, so the answer is 1 to 8 and never zero: 7 and 3 give 4, while 3 and 7, or
     * 5 and 5, start the method over.
     */
    public void generateGameNumber2() {
        ivPlusMinSign.setImageResource(R.drawable.ic_min);
        ivPlusSign.setImageResource(R.drawable.ic_min);

        calculatedNumber1 = randNumber.nextInt(9) + 1;
        calculatedNumber2 = randNumber.nextInt(9) + 1;
        if (calculatedNumber2 < calculatedNumber1) {
            resultNumber = calculatedNumber1 - calculatedNumber2;
            if (resultNumber <= 10) {
                option.clear();
                option.add(resultNumber);

                while (option.size() < 4) {
                    int randomNumber = randNumber.nextInt(9) + 1;
                    if (!option.contains(randomNumber) &&
                            (randomNumber > 0) &&
                            (randomNumber < 9) &&
                            (randomNumber != resultNumber)
                    ) {
                        option.add(randomNumber);
                    }
                }
                Collections.shuffle(option);

                ivNumber1.setImageResource(getImageFromDrawable(calculatedNumber1));
                ivNumber2.setImageResource(getImageFromDrawable(calculatedNumber2));
                ivResult.setImageResource(R.drawable.ic_question);

                ivOption1.setImageResource(getImageFromDrawable(option.get(0)));
                ivOption2.setImageResource(getImageFromDrawable(option.get(1)));
                ivOption3.setImageResource(getImageFromDrawable(option.get(2)));
                ivOption4.setImageResource(getImageFromDrawable(option.get(3)));
                createDynamicView(calculatedNumber1);
                createDynamicView2(calculatedNumber2);
            } else {
                generateGameNumber2();
            }
        } else {
            generateGameNumber2();
        }
        Log.e("alexis", calculatedNumber1 + " " + calculatedNumber2 + "  " + resultNumber);
    }

    public void optionClickAction() {
        ivOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list holds boxed Integers, so equals compares values against the autoboxed
                // answer.
                if (option.get(0).equals(resultNumber)) {
                    // Shows the right number in place of the question mark before check_time moves
                    // on.
                    ivResult.setImageResource(getImageFromDrawable(resultNumber));
                    check_time();
                } else {
                    wrongSoundPlay.start();
                    shakeWrongAnswer(ivOption1);
                }
            }
        });
        ivOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (option.get(1).equals(resultNumber)) {
                    ivResult.setImageResource(getImageFromDrawable(resultNumber));
                    check_time();
                } else {
                    wrongSoundPlay.start();
                    shakeWrongAnswer(ivOption2);
                }
            }
        });
        ivOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (option.get(2).equals(resultNumber)) {
                    ivResult.setImageResource(getImageFromDrawable(resultNumber));
                    check_time();
                } else {
                    wrongSoundPlay.start();
                    shakeWrongAnswer(ivOption3);
                }
            }
        });
        ivOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (option.get(3).equals(resultNumber)) {
                    ivResult.setImageResource(getImageFromDrawable(resultNumber));
                    check_time();
                } else {
                    wrongSoundPlay.start();
                    shakeWrongAnswer(ivOption4);
                }
            }
        });
    }

    /**
     * Plays the shake animation on the wrong option, then schedules it to be cleared.
     */
    public void shakeWrongAnswer(ImageView imageView) {
        Animation checkAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
        imageView.startAnimation(checkAnimation);
        check_time_for_stop(imageView);
    }

    void check_time_for_stop(final ImageView imageView) {
        // After 300 ms the animation is removed, which stops the shake at that point and returns
        // the view to rest.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.clearAnimation();
            }
        }, 300);
    }

    /**
     * Looks up a drawable named number_ plus the value, such as number_7 for 7; getIdentifier
     * returns 0 when no such resource exists.
     */
    public int getImageFromDrawable(int number) {
        return context.getResources().getIdentifier("number_" + number, "drawable", context.getPackageName());
    }

    /**
     * Handles a right answer: plays the sound, bounces the result and moves on after 3 seconds.
     */
    void check_time() {
        rightSoundPlay.start();
        // Disabling all four options stops further taps from starting more sounds or more delayed
        // screen changes during the wait.
        ivOption1.setEnabled(false);
        ivOption2.setEnabled(false);
        ivOption3.setEnabled(false);
        ivOption4.setEnabled(false);
        textViewAnimation(ivResult);
        handler.postDelayed(new Runnable() {
            public void run() {
                // Addition rounds go on to MatchingShape and subtraction rounds to FindImage;
                // FLAG_ACTIVITY_NO_HISTORY keeps the next screen off the back stack once the user
                // leaves it.
                if (Constants.PLUS_CALCULATE_GAME) {
                    Intent intent = new Intent(CalculationGameActivity.this, MatchingShape.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CalculationGameActivity.this, FindImage.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
                // Options are enabled again after the next screen has been started.
                ivOption1.setEnabled(true);
                ivOption2.setEnabled(true);
                ivOption3.setEnabled(true);
                ivOption4.setEnabled(true);
            }
        }, 3000);
    }

    /**
     * Fills the left-hand rows with count pictures: the first five go in the upper row and the
     * rest in the lower row, which is made visible only when it gets pictures. For count 7 the
     * upper row gets 5 and the lower row 2.
     */
    public void createDynamicView(int count) {
        LinearLayout layoutParentLeftUpper = findViewById(R.id.leftUpperLayout);
        LinearLayout layoutParentLeftDown = findViewById(R.id.leftDownerLayout);
        // Clearing both rows first keeps pictures from an earlier call from adding to the new
        // count.
        layoutParentLeftDown.removeAllViews();
        layoutParentLeftUpper.removeAllViews();

        for (int i = 0; i < count; i++) {
            AppCompatImageView appCompatImageView = new AppCompatImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(plusSignSize, plusSignSize);
            // Sets the sign image to plusSignSize square; this runs on every loop pass but gives
            // the same result each time.
            ivPlusSign.setLayoutParams(params);

            // width and height come from screenSize and are passed as raw pixels; each picture
            // after the first in a row also gets a left gap of marginSize.
            LinearLayout.LayoutParams infoTextViewParam = new LinearLayout.LayoutParams(width, height);
            infoTextViewParam.setMargins(marginSize, 0, 0, 0);
            appCompatImageView.setLayoutParams(infoTextViewParam);
            appCompatImageView.setImageResource(drawables[imageId-1]);
            layoutParentLeftDown.setGravity(Gravity.CENTER);
            layoutParentLeftUpper.setGravity(Gravity.CENTER);
            if (i < 5) {
                layoutParentLeftUpper.addView(appCompatImageView);
            } else {
                layoutParentLeftDown.setVisibility(View.VISIBLE);
                layoutParentLeftDown.addView(appCompatImageView);
            }
        }
    }

    /**
     * Same layout as createDynamicView, but for the right-hand rows, which show the second number.
     */
    public void createDynamicView2(int count) {
        LinearLayout layoutParentRightUpper = findViewById(R.id.rightUpperLayout);
        LinearLayout layoutParentRightDown = findViewById(R.id.rightDownerLayout);

        layoutParentRightUpper.removeAllViews();
        layoutParentRightDown.removeAllViews();
        for (int i = 0; i < count; i++) {
            AppCompatImageView appCompatImageView = new AppCompatImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(plusSignSize, plusSignSize);
            ivPlusSign.setLayoutParams(params);

            LinearLayout.LayoutParams infoTextViewParam = new LinearLayout.LayoutParams(width, height);
            infoTextViewParam.setMargins(marginSize, 0, 0, 0);
            appCompatImageView.setLayoutParams(infoTextViewParam);
            appCompatImageView.setImageResource(drawables[imageId-1]);
            layoutParentRightUpper.setGravity(Gravity.CENTER);
            layoutParentRightDown.setGravity(Gravity.CENTER);
            if (i < 5) {
                layoutParentRightUpper.addView(appCompatImageView);
            } else {
                layoutParentRightDown.setVisibility(View.VISIBLE);
                layoutParentRightDown.addView(appCompatImageView);
            }
        }
    }

    public void screenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // This is the screen width in dp. For example, 1080 px at density 2.625 gives 411 dp, which
        // selects the smaller sizes.
        widthInDP = Math.round(displayMetrics.widthPixels / displayMetrics.density);
        Log.e("alexis", "    " + widthInDP);

        // Screens wider than 700 dp get the large sizes; anything at or below 700 dp gets the
        // small ones.
        if (widthInDP > 700) {
            width = 150;
            height = 150;
            marginSize = 20;
            plusSignSize = 250;
        } else {
            width = 60;
            height = 60;
            marginSize = 10;
            plusSignSize = 150;
        }
    }

    /**
     * Converts dp to pixels with the display density and rounds; for example 60 dp at density
     * 2.625 gives 157.5, which rounds to 158.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onBackPressed() {
        // The base class finishes the activity; the ad is then shown and the main menu is opened
        // with no history entry.
        super.onBackPressed();
        GoogleAdLogic.displayInterstitial(CalculationGameActivity.this);
        Intent intent = new Intent(CalculationGameActivity.this, MainManu.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed screen change from check_time so it cannot run after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        // MediaPlayer.create can return null, so each player is released only if it was made.
        if (rightSoundPlay != null) rightSoundPlay.release();
        if (wrongSoundPlay != null) wrongSoundPlay.release();
        super.onDestroy();
    }

    /**
     * Plays the bounce animation on the given view with a damped cosine timing curve.
     */
    public void textViewAnimation(ImageView imageView) {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Use custom animation interpolator to achieve the bounce effect
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);

        imageView.startAnimation(myAnim);
    }

    /**
     * Maps animation time 0 to 1 to an overshooting progress that settles at 1.
     */
    class MyBounceInterpolator implements Interpolator {
        /**
         * These defaults are always replaced by the constructor arguments.
         */
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        public float getInterpolation(float time) {
            // Damped cosine: 1 - e^(-t/amplitude) * cos(frequency * t)
            double temp1 = -1.0 * Math.pow(Math.E, -time / (mAmplitude));
            double temp2 = Math.cos(mFrequency * time);
            // At time 0 this gives 1 - 1 * 1 = 0, so the animation starts at its start; at time 1
            // with frequency 20, cos(20) is about 0.408, giving about 0.997, close to the end
            // value.
            return (float) (temp1 * temp2 + 1);
        }
    }
}
