/*
 * Shows one of three body regions and, when a part card is tapped, plays that part's sound and
 * briefly shows a highlight image. The region comes from the static Bodyfull.flag, which must be
 * set before this activity starts. onCreate loads the layout, calls the ad helper, binds views in
 * set_id, fills labels in set_content, picks the base image and wires six card listeners. Each
 * listener checks the flag at tap time to choose a sound and highlight image. It stores a new
 * MediaPlayer in body_sound, then posts a 300 ms task that restores the region's base image.
 */
package com.melvolio.frenchalphabet;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ui.AdUtils;

public class BodyView extends Activity {
    ImageView main;
    /**
     * Holds only the most recently created player; earlier ones are no longer referenced here and
     * are released by their own completion listeners.
     */
    MediaPlayer body_sound;
    /**
     * The part each card stands for depends on the flag: eye plays the eye sound for the head, the
     * arm sound for the body and the foot sound for the legs.
     */
    CardView eye, nose, tongue, ears, hairs, teeth;
    /**
     * set_content overwrites some of these labels for the body and leg regions; for the head they
     * keep the layout's text.
     */
    TextView tv1, tv2, tv3, tv4, tv5, tv6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bodylayout);
  AdUtils.adLoadMethod(this);
        // set_id must run before set_content and before the listeners fire, since both dereference
        // the fields it assigns.
        set_id();
        set_content();
// These are independent ifs rather than else-if; the flag holds one value, so at most one matches,
// and if none matches the image stays as the layout set it.
if(Bodyfull.flag==Constants.FLAG_BODY_SELECTED)
{
    main.setImageResource(R.drawable.body);
}
if(Bodyfull.flag==Constants.FLAG_LEG_SELECTED)
{
    // The leg region starts on this image, but the leg taps below restore R.drawable.legs after
    // their flash.
    main.setImageResource(R.drawable.legsdown);
}
if(Bodyfull.flag==Constants.FLAG_HEAD_SELECTED)
{
    main.setImageResource(R.drawable.head);
}
        // The flag is read inside onClick, not when the listener is created, so each tap follows
        // the flag's current value.
        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Bodyfull.flag==Constants.FLAG_HEAD_SELECTED)
                {
                    // Every branch in every card repeats this pattern: create a player for the
                    // part's sound, start it, and register a listener that releases that same
                    // player when playback ends.
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.eye);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            // mp is the player that finished, which may no longer be the one
                            // body_sound points to if another tap happened meanwhile.
                            mp.release();
                        }

                    });
                    main.setImageResource(R.drawable.eyes);

                    // A Handler built with no arguments on the main thread posts to the main
                    // looper, so the restore runs on the UI thread where the ImageView may be
                    // changed.
                    Handler handler = new Handler();
                    // Restores run 300 ms after each tap. With two taps 100 ms apart, restores run
                    // at 300 and 400 ms, so the first restore cuts the second tap's highlight
                    // short after 200 ms.
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            main.setImageResource(R.drawable.head);

                        }
                    }, 300);
                }
                if(Bodyfull.flag==Constants.FLAG_BODY_SELECTED)
                {
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.arm);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }

                    });
                    main.setImageResource(R.drawable.arms);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            main.setImageResource(R.drawable.body);

                        }
                    }, 300);
                }
                // The leg branch restores R.drawable.legs instead of the head or body image.
                if(Bodyfull.flag==Constants.FLAG_LEG_SELECTED)
                {
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.foot);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }

                    });
                    main.setImageResource(R.drawable.foot);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            main.setImageResource(R.drawable.legs);

                        }
                    }, 300);
                }


            }
        });
        // Same dispatch as the eye card: tongue for the head, hand for the body, nail for the
        // legs.
        tongue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Bodyfull.flag==Constants.FLAG_HEAD_SELECTED) {
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.tongue);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }

                    });
                    main.setImageResource(R.drawable.tongue);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            main.setImageResource(R.drawable.head);

                        }
                    }, 300);
                }

                if(Bodyfull.flag==Constants.FLAG_BODY_SELECTED)
                {
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.hand);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }

                    });
                    main.setImageResource(R.drawable.hands);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            main.setImageResource(R.drawable.body);

                        }
                    }, 300);
                }

                if(Bodyfull.flag==Constants.FLAG_LEG_SELECTED)
                {
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.nail);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }

                    });
                    main.setImageResource(R.drawable.nail);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            main.setImageResource(R.drawable.legs);

                        }
                    }, 300);
                }
            }
        });
        // Same dispatch: nose for the head, cheast for the body, knee for the legs.
        nose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Bodyfull.flag==Constants.FLAG_HEAD_SELECTED)
                {
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.nose);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }

                    });
                    main.setImageResource(R.drawable.nose);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            main.setImageResource(R.drawable.head);

                        }
                    }, 300);
                }
                if(Bodyfull.flag==Constants.FLAG_BODY_SELECTED)
                {
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.cheast);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }

                    });
                    main.setImageResource(R.drawable.cheast);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            main.setImageResource(R.drawable.body);

                        }
                    }, 300);
                }
                if(Bodyfull.flag==Constants.FLAG_LEG_SELECTED)
                {
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.knee);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }

                    });
                    main.setImageResource(R.drawable.knee);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            main.setImageResource(R.drawable.legs);

                        }
                    }, 300);
                }
            }
        });
        // Only head and body branches exist here; in leg mode set_content hides this card with
        // GONE, so it cannot be tapped.
        hairs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Bodyfull.flag==Constants.FLAG_HEAD_SELECTED)
                {
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.hair);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }

                    });
                    main.setImageResource(R.drawable.hair);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            main.setImageResource(R.drawable.head);

                        }
                    }, 300);

                }
                if(Bodyfull.flag==Constants.FLAG_BODY_SELECTED)
                {
                    // This branch sets the highlight before creating the sound, unlike the others;
                    // both happen in the same click callback, so the user sees the same result.
                    main.setImageResource(R.drawable.neval);
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.bellybutton);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }

                    });


                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            main.setImageResource(R.drawable.body);

                        }
                    }, 300);

                }
            }
        });
        // Head and body only; the card is hidden in leg mode, so a leg branch is never needed.
        ears.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Bodyfull.flag==Constants.FLAG_HEAD_SELECTED)
                {
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.ear);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }

                    });
                    main.setImageResource(R.drawable.ears);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            main.setImageResource(R.drawable.head);

                        }
                    }, 300);
                }
                if(Bodyfull.flag==Constants.FLAG_BODY_SELECTED)
                {
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.belly);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }

                    });
                    main.setImageResource(R.drawable.belly);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            main.setImageResource(R.drawable.body);

                        }
                    }, 300);
                }
            }
        });
        // Head and body only, for the same reason as the ears card: set_content removes it in leg
        // mode.
        teeth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Bodyfull.flag==Constants.FLAG_HEAD_SELECTED)
                {
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.teeth);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }

                    });
                    main.setImageResource(R.drawable.teeth);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            main.setImageResource(R.drawable.head);

                        }
                    }, 300);
                }
                if(Bodyfull.flag==Constants.FLAG_BODY_SELECTED)
                {
                    body_sound = MediaPlayer.create(getApplicationContext(), R.raw.neck);
                    body_sound.start();
                    body_sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }

                    });
                    main.setImageResource(R.drawable.neck);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            main.setImageResource(R.drawable.body);

                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * Binds every view field by id; the ears and hairs fields use the ids ear and hair.
     * set_content and all listeners rely on these fields being assigned first.
     */
    void set_id() {
        tv1 = findViewById(R.id.text1);
        tv2 = findViewById(R.id.text2);
        tv3 = findViewById(R.id.text3);
        tv4 = findViewById(R.id.text4);
        tv5 = findViewById(R.id.text5);
        tv6 = findViewById(R.id.text6);
        eye = findViewById(R.id.eye);
        main = findViewById(R.id.main);
        tongue = findViewById(R.id.tongue);
        nose = findViewById(R.id.nose);
        ears = findViewById(R.id.ear);
        hairs = findViewById(R.id.hair);
        teeth = findViewById(R.id.teeth);


    }

@Override
protected void onDestroy() {
    super.onDestroy();
    // Finished sounds release themselves; this stops and frees the last one if it still plays.
    if (body_sound != null) {
        body_sound.release();
    }
}

    /**
     * Calls the ad helper first, then the default back handling, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        AdUtils.backPressedAddShowMethod(this);
        super.onBackPressed();
    }

    /**
     * Fills labels by region. The body region sets all six. The leg region sets the first three
     * and hides teeth, hairs and ears, leaving the eye, tongue and nose cards. The head region
     * changes nothing here.
     */
    void set_content(){
        if(Bodyfull.flag==Constants.FLAG_BODY_SELECTED)
        {
            tv1.setText(R.string.arm);
            tv2.setText(R.string.cheast);
            tv3.setText(R.string.hand);
            tv4.setText(R.string.throat);
            tv5.setText(R.string.navel);
            tv6.setText(R.string.belly);

        }
        if(Bodyfull.flag==Constants.FLAG_LEG_SELECTED)
        {
            tv1.setText(R.string.feet);
            tv2.setText(R.string.knee);
            tv3.setText(R.string.nail);
            // GONE also removes the cards from layout measurement, unlike INVISIBLE, which would
            // keep their space.
            teeth.setVisibility(View.GONE);;
            hairs.setVisibility(View.GONE);
            ears.setVisibility(View.GONE);
        }
    }

}
