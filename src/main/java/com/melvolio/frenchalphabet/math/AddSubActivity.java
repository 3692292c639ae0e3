/*
 * Runs a picture-counting quiz of single-digit sums or differences, chosen by the shared flag
 * Constants.ADDITION_GAME_START, which is read once at start and again for each new question. Each
 * question fills the operand images, a question-mark result and four shuffled answer images from
 * the static option list, and draws matching counts of pictures in a left and a right pair of
 * rows. Tapping the option whose value equals resultNumber shows the answer, plays a sound, locks
 * the options and schedules the next question after four seconds on the handler field. A wrong tap
 * plays a sound and shakes only that option.
 */
package com.melvolio.frenchalphabet.math;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.melvolio.frenchalphabet.R;
import com.ui.GoogleAdLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class AddSubActivity extends AppCompatActivity {

    Context context;

    AppCompatImageView ivNumber1, ivNumber2, ivResult, ivOption1, ivOption2, ivOption3, ivOption4;
    AppCompatImageView ivPlusMinSign,ivPlusSign;
    Animation myFadeInAnimation;

    MediaPlayer rightSoundPlay, wrongSoundPlay;
    Random randNumber = new Random();
    int calculatedNumber1, calculatedNumber2, resultNumber;
    int imageId;
    int width, height;
    int marginSize, plusSignSize;
    int height1, width1;
    int widthInDP;

    int drawables[] = {R.drawable.game_image_1, R.drawable.game_image_2,
            R.drawable.game_image_3, R.drawable.game_image_7, R.drawable.game_image_5,
            R.drawable.game_image_6, R.drawable.game_image_4};


    /**
     * Static, so it is one list shared by every instance of this activity; index 0..3 lines up
     * with ivOption1..ivOption4 and the click listeners read it by those indices.
     */
    static ArrayList<Integer> option = new ArrayList<>();
    /**
     * The four-second next-question delay is posted here rather than on a fresh Handler, so
     * onDestroy can cancel it.
     */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculation_game_2);

        context = this;
        // Must follow the context assignment, since screenSize reads context, and must precede the
        // first question, whose picture rows use the width, height and margin it sets.
        screenSize();

        rightSoundPlay = MediaPlayer.create(getApplicationContext(), R.raw.correct4);
        wrongSoundPlay = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
        myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fead_in);

        initView();

        if (Constants.ADDITION_GAME_START)
            generateGameNumber();
        else
            generateGameNumber2();

        optionClickAction();

        // Bounces the question-mark result image once, 400 ms after the screen is built.
        new Handler().postDelayed(new Runnable() {
            @Override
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
        ivPlusSign =  findViewById(R.id.ivPlusSign);
    }

    public void generateGameNumber() {
        ivPlusMinSign.setImageResource(R.drawable.ic_plus);
        ivPlusSign.setImageResource(R.drawable.ic_plus);

        // Each operand is in 1..9, so the raw sum is in 2..18; for example 7 + 5 = 12 is rejected
        // and a new pair is drawn.
        calculatedNumber1 = randNumber.nextInt(9) + 1;
        calculatedNumber2 = randNumber.nextInt(9) + 1;
        resultNumber = calculatedNumber1 + calculatedNumber2;

        // Retry until the sum is at most 10
        if (resultNumber > 10) {
            // Retries by recursion; the caller frame then only runs the log line, which prints the
            // values the inner call stored in the fields.
            generateGameNumber();
        } else {
            option.clear();
            option.add(resultNumber);

            // Wrong answers are drawn from 1..8 only, as rand < 9 excludes 9, and exclude
            // duplicates and the real result; with at least seven allowed values the loop always
            // fills three slots.
            while (option.size() < 4) {
                int rand = randNumber.nextInt(9) + 1;
                if (!option.contains(rand) && (rand > 0 && rand < 9) && (rand != resultNumber)) {
                    option.add(rand);
                }
            }

            // Moves the correct value to a random slot; without this it would always sit under
            // ivOption1.
            Collections.shuffle(option);

            ivNumber1.setImageResource(getImageFromDrawable(calculatedNumber1));
            ivNumber2.setImageResource(getImageFromDrawable(calculatedNumber2));
            ivResult.setImageResource(R.drawable.ic_question);

            ivOption1.setImageResource(getImageFromDrawable(option.get(0)));
            ivOption2.setImageResource(getImageFromDrawable(option.get(1)));
            ivOption3.setImageResource(getImageFromDrawable(option.get(2)));
            ivOption4.setImageResource(getImageFromDrawable(option.get(3)));

            // createDynamicView has to run first because it picks the imageId that
            // createDynamicView2 reuses, so both sides show the same picture.
            createDynamicView(calculatedNumber1);
            createDynamicView2(calculatedNumber2);
        }
        Log.e("mathgame", calculatedNumber1 + " " + calculatedNumber2 + "  " + resultNumber);
    }

    public void generateGameNumber2() {

        ivPlusMinSign.setImageResource(R.drawable.ic_min);
        ivPlusSign.setImageResource(R.drawable.ic_min);

        calculatedNumber1 = randNumber.nextInt(9) + 1;
        calculatedNumber2 = randNumber.nextInt(9) + 1;

        // Retry until the difference is positive
        if (calculatedNumber2 < calculatedNumber1) {
            resultNumber = calculatedNumber1 - calculatedNumber2;

            if (resultNumber > 10) {

                generateGameNumber2();
            } else {
                option.clear();
                option.add(resultNumber);

                while (option.size() < 4) {
                    int rand = randNumber.nextInt(9) + 1;
                    if (!option.contains(rand) && (rand > 0 && rand < 9) && (rand != resultNumber)) {
                        option.add(rand);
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

            }

        } else {
            // A redraw when the second operand is not smaller; the log line after it then repeats
            // the values the inner call stored.
            generateGameNumber2();
        }

        Log.e("mathgame", calculatedNumber1 + " " + calculatedNumber2 + "  " + resultNumber);
    }

    public void optionClickAction() {
        ivOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boxed Integer is compared by value with resultNumber through equals, which
                // autoboxes the int.
                if (option.get(0).equals(resultNumber)) {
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
            public void onClick(View v) {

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
            public void onClick(View v) {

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
            public void onClick(View v) {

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
     * The shake is cleared 300 ms later by check_time_for_stop, so a second wrong tap on the same
     * option starts a fresh shake.
     */
    public void shakeWrongAnswer(final ImageView imageView) {
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
        imageView.startAnimation(shake);
        check_time_for_stop(imageView);
    }

    void check_time_for_stop(final ImageView imageView) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.clearAnimation();
            }
        }, 300);
    }

    /**
     * Looks up a drawable by the name "number_" plus the value, so 7 resolves to number_7;
     * getIdentifier returns 0 when no such drawable exists.
     */
    public int getImageFromDrawable(int id) {
        return context.getResources().getIdentifier("number_" + id, "drawable",
                context.getPackageName());
    }

    /**
     * Disabling all four options stops extra taps during the four-second wait from replaying the
     * sound or scheduling more questions; they are enabled again only after the new question is
     * drawn.
     */
    void check_time() {

        rightSoundPlay.start();

        ivOption1.setEnabled(false);
        ivOption2.setEnabled(false);
        ivOption3.setEnabled(false);
        ivOption4.setEnabled(false);

        textViewAnimation(ivResult);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (Constants.ADDITION_GAME_START)
                    generateGameNumber();
                else
                    generateGameNumber2();

                ivOption1.setEnabled(true);
                ivOption2.setEnabled(true);
                ivOption3.setEnabled(true);
                ivOption4.setEnabled(true);

            }
        }, 4000);

    }


    /**
     * Draws id copies of one picture in the left rows: up to five in the upper row and the rest
     * below, so 8 gives five above and three below. Both rows are cleared first so the previous
     * question's pictures do not pile up.
     */
    public void createDynamicView(int id) {
        LinearLayout upperLayout = findViewById(R.id.leftUpperLayout);
        LinearLayout bottomLayout = findViewById(R.id.leftDownerLayout);

        bottomLayout.removeAllViews();
        upperLayout.removeAllViews();
        // Chosen once per question in 1..6 and used as a 1-based index into drawables.
        imageId = randNumber.nextInt(6) + 1;
        for (int a = 0; a < id; a++) {

            AppCompatImageView imageView = new AppCompatImageView(AddSubActivity.this);

            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(plusSignSize, plusSignSize);
            // Resizes the operator image to plusSignSize on each pass, and does not run at all
            // when id is 0.
            ivPlusSign.setLayoutParams(layoutParam);


            layoutParam = new LinearLayout.LayoutParams(width, height);
            layoutParam.setMargins(marginSize, 0, 0, 0);
            imageView.setLayoutParams(layoutParam);
            imageView.setImageResource(drawables[imageId - 1]);

            bottomLayout.setGravity(Gravity.CENTER);
            upperLayout.setGravity(Gravity.CENTER);
            if (a < 5) {
                upperLayout.addView(imageView);
            } else {
                // The lower row is made visible only when a sixth picture is added.
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.addView(imageView);
            }
        }
    }


    /**
     * Mirrors createDynamicView for the right rows but keeps the imageId that call chose; called
     * alone, it would reuse the previous question's picture.
     */
    public void createDynamicView2(int id) {
        LinearLayout upperLayout = findViewById(R.id.rightUpperLayout);
        LinearLayout bottomLayout = findViewById(R.id.rightDownerLayout);

        upperLayout.removeAllViews();
        bottomLayout.removeAllViews();

        for (int a = 0; a < id; a++) {

            AppCompatImageView imageView = new AppCompatImageView(AddSubActivity.this);

            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(plusSignSize, plusSignSize);
            ivPlusSign.setLayoutParams(layoutParam);

            layoutParam = new LinearLayout.LayoutParams(width, height);
            layoutParam.setMargins(marginSize, 0, 0, 0);
            imageView.setLayoutParams(layoutParam);
            imageView.setImageResource(drawables[imageId - 1]);

            upperLayout.setGravity(Gravity.CENTER);
            bottomLayout.setGravity(Gravity.CENTER);
            if (a < 5) {
                upperLayout.addView(imageView);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.addView(imageView);
            }
        }
    }

    /**
     * Converts the screen width to dp as pixels divided by density; for example 1080 px at density
     * 2.625 gives about 411 dp, so the small sizes are used. The chosen sizes go into LayoutParams
     * as raw pixels.
     */
    public void screenSize() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        widthInDP = Math.round(displayMetrics.widthPixels / displayMetrics.density);
        Log.e("mathgame", "    " + widthInDP);
        if (widthInDP > 700) {
            height = 150;
            width = 150;
            marginSize = 20;
            plusSignSize = 250;
        } else {
            height = 60;
            width = 60;
            marginSize = 10;
            plusSignSize = 150;
        }
    }

    /**
     * Scales dp by the display density and rounds, so 60 dp at density 2.0 gives 120 px.
     */
    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial is requested after super.onBackPressed has begun finishing this
        // activity.
        GoogleAdLogic.displayInterstitial(this);
    }

    /**
     * Computes 1 - e^(-t/amplitude) * cos(frequency * t): 0 at t = 0, then swings around 1 with
     * shrinking overshoot. With amplitude 0.2 the envelope at t = 1 is e^-5, about 0.007, so the
     * value ends close to 1.
     */
    class MyBounceInterpolator implements Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending next-question runnable so it cannot touch views or the released players
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (rightSoundPlay != null) rightSoundPlay.release();
        if (wrongSoundPlay != null) wrongSoundPlay.release();
        super.onDestroy();
    }

    public void textViewAnimation(ImageView imageView) {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Amplitude 0.2 and frequency 20 give a fast, quickly settling wobble around the bounce
        // animation's end state.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        imageView.startAnimation(myAnim);
    }
}
