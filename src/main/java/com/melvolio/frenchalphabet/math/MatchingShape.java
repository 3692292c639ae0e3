/*
 * Runs a drag-and-drop matching screen with six animal pictures drawn at random from the app's
 * assets. Four of the pictures appear on both a draggable source and a drop target, and two appear
 * only on sources that have no target. onTouch starts a drag that carries the touched view, and
 * onDrag compares source and target ids, counting correct drops in match. When match reaches 4, a
 * delayed Runnable opens CalculationGameActivity. onDestroy cancels that Runnable and releases the
 * three sound players.
 */
package com.melvolio.frenchalphabet.math;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.plattysoft.leonids.ParticleSystem;
import com.melvolio.frenchalphabet.Constants;
import com.melvolio.frenchalphabet.MainManu;
import com.melvolio.frenchalphabet.R;
import com.ui.AdUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class MatchingShape extends AppCompatActivity implements View.OnTouchListener, View.OnDragListener {

    /**
     * iv1, iv2, iv3, iv8, iv9 and iv10 are the draggable sources; iv4, iv5, iv6 and iv7 are the
     * drop targets, as wired in onCreate.
     */
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    ImageView iv4;
    ImageView iv5;
    ImageView iv6;
    ImageView iv7;
    ImageView iv8;
    ImageView iv9;
    ImageView iv10;
    /**
     * play sounds once all four pairs are matched, play2 on each correct drop and wrongPlay on
     * each wrong drop.
     */
    MediaPlayer  play;
    MediaPlayer play2;
    MediaPlayer  wrongPlay;
    /**
     * Six distinct indices into image_name, filled by set_random_data; show_image(i) shows slot i,
     * so slots 0, 1, 4 and 5 have targets and slots 2 and 3 are distractors.
     */
    ArrayList<Integer> image_track = new ArrayList<>();
    ArrayList<Integer> image_track_other = new ArrayList<>();
    static ArrayList<Integer> position_track = new ArrayList<>();

    /**
     * Each name must exist as bn_images/<name>.png for getAssetImage to load it.
     */
    ArrayList<String> image_name = new ArrayList<>();
    /**
     * Correct drops so far; each source view is removed once it is matched, so a pair adds to the
     * count only once and the count stops at 4.
     */
    int match=0;
    /**
     * Posts the delayed next screen; onDestroy clears it so that screen is not opened after this
     * activity is gone.
     */
    Handler handler = new Handler();
    /** The pending start of the next screen, posted once after the fourth match. */
    Runnable next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matching_shape);
        // init must run first, because set_random_data draws from image_name and show_image writes
        // into the views that init looks up.
        init();
        set_random_data();
        // Each slot loads in its own try, so an asset that fails to open leaves only that slot
        // without a picture and the later slots still load.
        try {
            show_image(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            show_image(1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            show_image(2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            show_image(3);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            show_image(4);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            show_image(5);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // iv3 and iv8 can be dragged but pair with no target, so any drop of them counts as wrong.
        findViewById(R.id.iv1).setOnTouchListener(this);
        findViewById(R.id.iv2).setOnTouchListener(this);
        findViewById(R.id.iv3).setOnTouchListener(this);
        findViewById(R.id.iv8).setOnTouchListener(this);
        findViewById(R.id.iv9).setOnTouchListener(this);
        findViewById(R.id.iv10).setOnTouchListener(this);

        findViewById(R.id.iv4).setOnDragListener(this);
        findViewById(R.id.iv5).setOnDragListener(this);
        findViewById(R.id.iv6).setOnDragListener(this);
        findViewById(R.id.iv7).setOnDragListener(this);

        play = MediaPlayer.create(this.getApplicationContext(), R.raw.correct);
        play2 = MediaPlayer.create(this.getApplicationContext(), R.raw.correct2);
        wrongPlay = MediaPlayer.create(this.getApplicationContext(), R.raw.wrong);

        AdUtils.adLoadMethod(MatchingShape.this);
    }

    private void init() {

        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        iv5 = findViewById(R.id.iv5);
        iv6 = findViewById(R.id.iv6);
        iv7 = findViewById(R.id.iv7);
        iv10 = findViewById(R.id.iv10);
        iv9 = findViewById(R.id.iv9);
        iv8 = findViewById(R.id.iv8);

        image_name.add("ant");
        image_name.add("anteater");
        image_name.add("bat");
        image_name.add("bear");
        image_name.add("buffalo");
        image_name.add("butterfly");
        image_name.add("camel");
        image_name.add("cat");
        image_name.add("caterpillar");
        image_name.add("dog");
        image_name.add("dragon_fly");
        image_name.add("duck");

        image_name.add("eagle");
        image_name.add("elephant");
        image_name.add("flamingo");
        image_name.add("fox");
        image_name.add("frog");
        image_name.add("giraffe");
        image_name.add("hen");
        image_name.add("koala");
        image_name.add("ladybug");
        image_name.add("lion");
        image_name.add("macaw");
        image_name.add("mantis");

        image_name.add("mayna");
        image_name.add("monkey");
        image_name.add("panda");
        image_name.add("parrot");
        image_name.add("pelican");
        image_name.add("penguin");
        image_name.add("rat");
        image_name.add("rinoceros");
        image_name.add("sheep");
        image_name.add("snail");
        image_name.add("tiger");
        image_name.add("zebra");
    }
    /**
     * Sets the picture for one slot of image_track. Slots 0, 1, 4 and 5 give a source and its
     * target the same picture (iv1/iv7, iv2/iv6, iv9/iv4, iv10/iv5), which are the pairs onDrag
     * accepts. Slots 2 and 3 fill only iv3 and iv8, and an index outside 0 to 5 does nothing.
     */
    private void show_image(int index) throws IOException {

        if(index==0){
            iv1.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(index))));
            iv7.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(index))));
            Log.e("test-3","ImageShowed");
        }
        if(index==1){

            iv2.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(index))));
            iv6.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(index))));
            Log.e("test-4","ImageShowed");
        }
        if(index==2){
            iv3.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(index))));
            Log.e("test-5","ImageShowed");
        }
        if(index==3){
            iv8.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(index))));
            Log.e("test-6","ImageShowed");
        }
        if(index==4){
            iv9.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(index))));
            iv4.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(index))));
            Log.e("test-7","ImageShowed");
        }
        if(index==5){
            iv10.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(index))));
            iv5.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(index))));
            Log.e("test-8","ImageShowed");
        }
    }
    @Override
    public void onBackPressed() {
        // Opens the main menu with FLAG_ACTIVITY_NO_HISTORY, lets AdUtils decide whether to show
        // an interstitial, and then super finishes this screen.
        Intent intent = new Intent(this, MainManu.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        AdUtils.backPressedAddShowMethod(MatchingShape.this);
        super.onBackPressed();
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending Runnable, including next, so a match completed just
        // before leaving cannot start CalculationGameActivity afterwards.
        handler.removeCallbacksAndMessages(null);
        if (play != null) play.release();
        if (play2 != null) play2.release();
        if (wrongPlay != null) wrongPlay.release();
        super.onDestroy();
    }


    /**
     * Picks 6 distinct name indices from 0 to size - 1, so the list needs at least 6 names or the
     * loop never ends.
     */
    private void set_random_data() {
        Random random = new Random();
        image_track.clear();
        position_track.clear();
       // With 36 names, each draw is nextInt(36), a value from 0 to 35; repeats are skipped, so
       // the loop may run more than six times.
       while (image_track.size() < 6) {

            int index = random.nextInt(image_name.size());
            if (!image_track.contains(index)) {
                image_track.add(index);
                Collections.shuffle(image_track);
                Log.e("Random",""+index);
            }
        }

        Log.e("test-1","ImageShowed");
        Log.e("test-2","ImageShowed");

    }


    /**
     * Opens bn_images/<filename>.png from the app's assets and wraps the decoded bitmap for an
     * ImageView. assets.open throws IOException for a missing file, and the callers catch it for
     * each slot separately.
     */
    public static Drawable getAssetImage(Context context, String filename) throws IOException {
        AssetManager assets = context.getResources().getAssets();
        InputStream buffer = new BufferedInputStream((assets.open("bn_images/" + filename+".png")));
        Bitmap bitmap = BitmapFactory.decodeStream(buffer);
        buffer.close();
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * On ACTION_DROP, v is the target and the local state is the dragged source, and only four
     * source/target id pairs count as a match. For example, dropping iv9 on iv4 matches. Dropping
     * iv9 on iv5, or dropping iv3 anywhere, plays the wrong sound and returns false, which reports
     * the drop as not accepted.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            View view = (View) event.getLocalState();
            if (view.getId() == R.id.iv1 && v.getId() == R.id.iv7) {
                match++;
                // Removing the source from its layout means it cannot be dragged again, which
                // keeps match from counting a pair twice.
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                viewGroup.removeView(view);
                AppCompatImageView containView = (AppCompatImageView) v;
                // Clearing the tint shows the target's picture untinted, marking the pair as done.
                containView.setImageTintList(null);
                simpleAnimation(containView);
                play2.start();
                return true;

            }
            else if (view.getId() == R.id.iv2 && v.getId() == R.id.iv6) {
                match++;
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                viewGroup.removeView(view);
                AppCompatImageView containView = (AppCompatImageView) v;
                containView.setImageTintList(null);
                simpleAnimation(containView);
                play2.start();
                return true;
            }
            else if (view.getId() == R.id.iv9 && v.getId() == R.id.iv4) {
                match++;
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                viewGroup.removeView(view);
                AppCompatImageView containView = (AppCompatImageView) v;
                containView.setImageTintList(null);
                simpleAnimation(containView);
                play2.start();
                return true;
            }
            else if (view.getId() == R.id.iv10 && v.getId() == R.id.iv5) {
                match++;
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                viewGroup.removeView(view);
                AppCompatImageView containView = (AppCompatImageView) v;
                containView.setImageTintList(null);
                simpleAnimation(containView);
                play2.start();
                Log.e("error","found");
                return true;
            }
            else {
                wrongPlay.start();
                return false;
            }
        } else {
            // Drops return above, so completion is checked on other drag events such as drag
            // ended. 4 equals the number of drop targets. Every target gets these events, so the
            // next screen is posted only once.
            if (match == 4 && next == null) {
                play.start();
                next = new Runnable() {
                    @Override
                    public void run() {
                        Constants.PLUS_CALCULATE_GAME = false;
                        Intent intent = new Intent(MatchingShape.this, CalculationGameActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                };
                // The delay of 3000 ms lets the final sound and particles play before the next
                // screen opens.
                handler.postDelayed(next, 3000);
            }
        }
        // Returning true, in particular for ACTION_DRAG_STARTED, keeps the view receiving the rest
        // of the drag; if it returned false there, it would never get the drop.
        return true;
    }

    /**
     * On ACTION_DOWN, starts a system drag with a shadow of the touched view and passes the view
     * itself as local state, which onDrag reads to identify the source. Other actions return false
     * and are not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(null, dragShadowBuilder, v, 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bursts 100 star particles from the matched target; the particle system is capped at 500
     * particles, each living 800 ms, with speeds from 0.1 to 0.35.
     */
    public void simpleAnimation(ImageView iv) {
        new ParticleSystem(this, 500, R.drawable.star_pink, 800)
                .setSpeedRange(0.1f, 0.35f)
                .oneShot(iv, 100);
    }
}
