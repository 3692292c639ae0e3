/*
 * Shows a menu of three images: the first opens NumberManu, and the second and third open
 * AddSubActivity after setting the shared Constants.ADDITION_GAME_START flag to pick addition or
 * subtraction. AddSubActivity reads that flag when it starts and again for each new question, so
 * the flag stays set until one of these images changes it.
 */
package com.melvolio.frenchalphabet.math;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvolio.frenchalphabet.Constants;
import com.melvolio.frenchalphabet.NumberManu;
import com.melvolio.frenchalphabet.R;

public class AdditionSubtractionActivity extends AppCompatActivity  {

    ImageView imageView1, imageView2, imageView3;
    WebView webView;
    Animation myAnim, myAnim2, myAnim3;
    LinearLayout mainLinerLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addition_subtraction);

        imageView1 = findViewById(R.id.iv1);
        imageView2 =  findViewById(R.id.iv2);
        imageView3 = findViewById(R.id.iv3);

        // All three images are made visible before they get their listeners and pictures.
        imageView1.setVisibility(View.VISIBLE);
        imageView2.setVisibility(View.VISIBLE);
        imageView3.setVisibility(View.VISIBLE);

        viewClick();
        imageView1.setImageResource(R.drawable.ic_number_e);
        imageView2.setImageResource(R.drawable.ic_addition_e);
        imageView3.setImageResource(R.drawable.ic_subtraction_e);

    }


    public void textViewAnimation(TextView textView) {

    }

    public void viewAnimation() {
        myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce2);
        myAnim2 = AnimationUtils.loadAnimation(this, R.anim.bounce2);
        myAnim3 = AnimationUtils.loadAnimation(this, R.anim.bounce2);

        AdditionSubtractionActivity.MyBounceInterpolator interpolator = new AdditionSubtractionActivity.MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        myAnim2.setInterpolator(interpolator);
        myAnim3.setInterpolator(interpolator);

        imageView1.setVisibility(View.VISIBLE);


    }

    public void viewClick() {

        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdditionSubtractionActivity.this, NumberManu.class);
                startActivity(intent);

            }
        });


        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before startActivity because AddSubActivity reads this static flag in
                // onCreate to choose which kind of question to draw.
                Constants.ADDITION_GAME_START = true;
                Intent intent = new Intent(AdditionSubtractionActivity.this, AddSubActivity.class);
                startActivity(intent);
            }
        });

        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // False selects subtraction, where AddSubActivity keeps only pairs whose
                // difference is positive.
                Constants.ADDITION_GAME_START = false;
                Intent intent = new Intent(AdditionSubtractionActivity.this, AddSubActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Same curve as in AddSubActivity: 1 - e^(-t/amplitude) * cos(frequency * t), starting at 0
     * and settling toward 1 with a decaying wobble.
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
}
