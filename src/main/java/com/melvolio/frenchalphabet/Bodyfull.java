/*
 * Menu screen for choosing a body region. Tapping a label card stores the choice in the static
 * flag and opens BodyView, which reads that flag to decide its image, labels and sounds. init
 * loads the animations, binds three label cards and three images, and wires their listeners. The
 * label cards slide in using one shared Animation. Tapping an image only highlights its matching
 * label in red and resets the other two to white; it neither sets the flag nor navigates.
 */
package com.melvolio.frenchalphabet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

public class Bodyfull extends Activity {
    CardView head_text, body_text, leg_text;
    ImageView head, body, leg;
    /**
     * Shared with BodyView through the class rather than the Intent, so it must be assigned before
     * startActivity; it keeps its last value for as long as the process lives.
     */
    static int flag;
    Animation RightSwipe, shakeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.body_full_view);
        init();
    }

@Override
protected void onDestroy() {
    super.onDestroy();
}

    void init() {

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        RightSwipe = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
        head_text = findViewById(R.id.head_text);
        // The same Animation instance is attached to all three label cards, so they share its
        // timing.
        head_text.setAnimation(RightSwipe);
        body_text = findViewById(R.id.body_text);
        leg_text = findViewById(R.id.leg_text);
        body_text.setAnimation(RightSwipe);
        leg_text.setAnimation(RightSwipe);
        head = findViewById(R.id.head_f);
        body = findViewById(R.id.body_f);
        leg = findViewById(R.id.leg_f);

        head_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assigned before startActivity so that BodyView.onCreate and its click listeners
                // read the head region.
                flag = Constants.FLAG_HEAD_SELECTED;
                startActivity(new Intent(Bodyfull.this, BodyView.class));
            }
        });

        body_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = Constants.FLAG_BODY_SELECTED;
                startActivity(new Intent(Bodyfull.this, BodyView.class));
            }
        });

        leg_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = Constants.FLAG_LEG_SELECTED;
                startActivity(new Intent(Bodyfull.this, BodyView.class));

            }
        });


        //highlight the matching label when an image is clicked
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one card is red after any image tap; each handler sets all three colors,
                // so the previous highlight is always cleared.
                body_text.setCardBackgroundColor(Color.WHITE);
                head_text.setCardBackgroundColor(Color.RED);
                leg_text.setCardBackgroundColor(Color.WHITE);

            }
        });

        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                body_text.setCardBackgroundColor(Color.RED);
                head_text.setCardBackgroundColor(Color.WHITE);
                leg_text.setCardBackgroundColor(Color.WHITE);

            }
        });

        leg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                body_text.setCardBackgroundColor(Color.WHITE);
                head_text.setCardBackgroundColor(Color.WHITE);
                leg_text.setCardBackgroundColor(Color.RED);

            }
        });

    }
}
