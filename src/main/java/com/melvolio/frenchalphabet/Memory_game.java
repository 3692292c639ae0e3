/*
 * Runs an eight-tile matching game. Four picture indices are drawn from image_name, each is
 * doubled and shuffled, and every tile starts showing the same randomly chosen card back. onClick
 * reveals a tile's picture from assets and counts taps in check. The first tap of a turn is
 * remembered in track_1 and iv_track, and the second hands both tiles to check_image. A match
 * leaves both tiles face up and adds to correct, and a mismatch turns both back after 500 ms.
 * After four matches, a task delayed by 1500 ms opens CalculationGameActivity.
 */
package com.melvolio.frenchalphabet;

import android.app.Activity;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvolio.frenchalphabet.math.CalculationGameActivity;
import com.ui.AdUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class Memory_game extends Activity implements View.OnClickListener {
    /**
     * Tiles in grid order: tile index 0..7 in onClick, show_image and check_image maps to
     * iv1..iv8.
     */
    ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8;
    /**
     * After set_random_data this holds eight entries: four distinct indices into image_name, each
     * twice, in shuffled order. Entry j is the picture behind tile j.
     */
    ArrayList<Integer> image_track = new  ArrayList<Integer>();
    ArrayList<Integer> image_track_other = new  ArrayList<Integer>();
    /**
     * Static, so it is shared by every instance of this screen. set_random_data refills it with
     * 0..7 in shuffled order.
     */
    static ArrayList<Integer> position_track =new ArrayList<>();
    /**
     * Tile index of the first tap in the current turn; it stays 99 until a first tap sets it.
     */
    int track_1=99;
    /**
     * View of that first tap, kept so check_image can lock or flip it together with the second
     * tile.
     */
    ImageView iv_track;
    ArrayList<String> image_name = new ArrayList<String>();
    /**
     * Card backs. load_image picks one into id, and the mismatch reset uses the same entry to turn
     * tiles face down.
     */
    Integer[] ar =new Integer[]{R.drawable.c1,R.drawable.c2,R.drawable.c3,R.drawable.c4};
    MediaPlayer rit,rit2;
    /**
     * check counts taps in the current turn and is reset after the second. correct counts found
     * pairs, so 4 ends the game. im1 and im2 hold the last compared tile indices, and wrong_ans
     * counts mismatches.
     */
    int id,correct=0,check=0,im1,im2,wrong_ans=0;
    /** Runs the delayed screen change; onDestroy drops it if the player leaves first. */
    final Handler handler=new Handler();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memory_game);
        // init must run first because it fills image_name. set_random_data takes a remainder by
        // image_name.size(), which throws ArithmeticException on an empty list.
        init();
        set_random_data();
        load_image();

        // rit plays on each match and rit2 once when all four pairs are found. onDestroy checks
        // each for null before releasing it.
        rit = MediaPlayer.create(getApplicationContext(), R.raw.correct4);
        rit2 = MediaPlayer.create(getApplicationContext(), R.raw.currect);
        AdUtils.adLoadMethod(this);
        AdUtils.showBannerAd(this);

    }
    @Override
    protected void onDestroy() {
        // A null token removes every pending callback on handler, so the delayed move to
        // CalculationGameActivity does not start after this screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (rit != null) rit.release();
        if (rit2 != null) rit2.release();
        super.onDestroy();
    }
    /**
     * Draws id from 0..3 and puts that one back on all eight tiles, so every tile starts face down
     * with the same back.
     */
    private void load_image() {
        Random ran = new Random();
        id=ran.nextInt(4);
        iv1.setImageResource(ar[id]);
        iv2.setImageResource(ar[id]);
        iv3.setImageResource(ar[id]);
        iv4.setImageResource(ar[id]);
        iv5.setImageResource(ar[id]);
        iv6.setImageResource(ar[id]);
        iv7.setImageResource(ar[id]);
        iv8.setImageResource(ar[id]);
    }
    /**
     * Binds the eight tiles to this activity as their click listener. It also fills image_name
     * with the asset base names that image_track indexes into; with 22 names the indices run
     * 0..21.
     */
    private void init() {
        iv1=findViewById(R.id.iv1);
        iv2=findViewById(R.id.iv2);
        iv3=findViewById(R.id.iv3);
        iv4=findViewById(R.id.iv4);
        iv5=findViewById(R.id.iv5);
        iv6=findViewById(R.id.iv6);
        iv7=findViewById(R.id.iv7);
        iv8=findViewById(R.id.iv8);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);
        iv5.setOnClickListener(this);
        iv6.setOnClickListener(this);
        iv7.setOnClickListener(this);
        iv8.setOnClickListener(this);
        image_name.add("a1");
        image_name.add("a2");
        image_name.add("a8");
        image_name.add("a15");
        image_name.add("a19");
        image_name.add("a20");
        image_name.add("a23");
        image_name.add("a28");
        image_name.add("a31");
        image_name.add("a32");
        image_name.add("a36");
        image_name.add("a38");
        image_name.add("a41");
        image_name.add("a43");
        image_name.add("a5");
        image_name.add("a6");
        image_name.add("a25");
        image_name.add("a27");
        image_name.add("a52");
        image_name.add("a53");
        image_name.add("a11");
        image_name.add("a13");
    }
    /**
     * Shows the picture behind tile j: it reads the index from image_track, takes that name from
     * image_name and loads bn_images/<name>.jpg. A j outside 0..7 changes nothing. An asset that
     * cannot be opened throws IOException, which onClick catches, and the tile keeps its back.
     */
    private void show_image(int j) throws IOException {
        if(j==0)
        {
            iv1.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(j))));
        }
        if(j==1)
        {
            iv2.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(j))));
        }
        if(j==2)
        {
            iv3.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(j))));
        }
        if(j==3)
        {
            iv4.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(j))));
        }
        if(j==4)
        {
            iv5.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(j))));
        }
        if(j==5)
        {
            iv6.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(j))));
        }
        if(j==6)
        {
            iv7.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(j))));
        }
        if(j==7)
        {
            iv8.setImageDrawable(getAssetImage(this,image_name.get(image_track.get(j))));
        }
    }
    private void set_random_data() {
        Random rn = new Random();
        // Clearing first lets the board be rebuilt without entries from an earlier fill.
        image_track.clear();
        image_track_other.clear();
        position_track.clear();
        //Random Pic Number
        while (image_track.size()<4)
        {
            // nextInt() may be negative, so the remainder runs from -(size-1) to size-1, and
            // adding 1 shifts it. With 22 names the result is -20..22.
            int random = rn.nextInt() % image_name.size() + 1;
            // Keeps only new values in 1..size-1 (1..21 here), so the loop ends with four distinct
            // indices and entry 0 is never drawn. It needs at least five names, or fewer than four
            // values qualify and the loop never ends.
            if(!image_track.contains(random)&&random>0 && random<image_name.size())
            {
                image_track.add(random);
                Log.e("Random",""+random);
            }
        }
        // Appends a copy of each of the four indices, e.g. [3,9,14,20] becomes
        // [3,9,14,20,3,9,14,20], so every picture sits behind exactly two tiles.
        for(int i=0;i<4;i++)
        {
            image_track.add(image_track.get(i));
        }
        for(int i=0;i<8;i++)
        {
            position_track.add(i);
        }
        Collections.shuffle(position_track);
        // Shuffling image_track scatters the pairs across the tiles, because show_image and
        // check_image read it by tile index.
        Collections.shuffle(image_track);
        for (int i=0;i<position_track.size();i++)
        {
            Log.e("Teq",""+String.valueOf(position_track.get(i)));
        }
    }
    /**
     * Shuffles position_track in place using Fisher–Yates: walking i from the last index down to
     * 0, it swaps slot i with a random slot in 0..i, so every order is equally likely.
     */
    static void shuffleArray(ArrayList<Integer> ar)
    {
        // If running on Java 6 or older, use `new Random()` on RHS here
        Random rnd = ThreadLocalRandom.current();
        for (int i = Memory_game.position_track.size() - 1; i >= 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            int a =  Memory_game.position_track.get(index);
            Memory_game.position_track.set(index,  Memory_game.position_track.get(i));
            Memory_game.position_track.set(i, a);
        }
    }
    /**
     * Each case reveals the tapped tile, then counts the tap. On the first tap of a turn it
     * records the tile index and view and disables the tile, so the same tile cannot also be the
     * second tap. On the second tap it resets check and passes both tiles to check_image. The
     * eight cases differ only in tile index and view.
     */
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv1:
                check=check+1;
                try {
                    show_image(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This case resets check before calling check_image and the others reset it after.
                // check_image does not read check, so both orders give the same result.
                if (check==2)
                {
                    check=0;
                    check_image(track_1,0,iv1,iv_track);

                }
                else {
                    track_1 = 0;
                    iv_track=iv1;
                    iv_track.setEnabled(false);
                }
                break;
            case R.id.iv2:
                check=check+1;
                try {
                    show_image(1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (check==2)
                {
                    check_image(track_1,1,iv2,iv_track);
                    check=0;
                }
                else {
                    track_1=1;
                    iv_track=iv2;
                    iv_track.setEnabled(false);
                }
                break;
            case R.id.iv3:
                check=check+1;
                try {
                    show_image(2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (check==2)
                {
                    check_image(track_1,2,iv3,iv_track);
                    check=0;
                }
                else {
                    track_1=2;
                    iv_track=iv3;
                    track_1=2;
                    iv_track.setEnabled(false);
                }
                break;
            case R.id.iv4:
                check=check+1;
                try {
                    show_image(3);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (check==2)
                {
                    check_image(track_1,3,iv4,iv_track);
                    check=0;
                }
                else {
                    track_1=3;
                    iv_track=iv4;
                    iv_track.setEnabled(false);
                }
                break;
            case R.id.iv5:
                check=check+1;
                try {
                    show_image(4);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (check==2)
                {
                    check_image(track_1,4,iv5,iv_track);
                    check=0;
                }
                else {
                    track_1=4;
                    iv_track=iv5;
                    iv_track.setEnabled(false);
                }
                break;
            case R.id.iv6:
                check=check+1;
                try {
                    show_image(5);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (check==2)
                {
                    check_image(track_1,5,iv6,iv_track);
                    check=0;
                }
                else {
                    track_1=5;
                    iv_track=iv6;
                    iv_track.setEnabled(false);
                }
                break;
            case R.id.iv7:
                check=check+1;
                try {
                    show_image(6);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (check==2)
                {
                    check_image(track_1,6,iv7,iv_track);
                    check=0;
                }
                else {
                    track_1=6;
                    iv_track=iv7;
                    iv_track.setEnabled(false);
                }
                break;
            case R.id.iv8:
                check=check+1;
                try {
                    show_image(7);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (check==2)
                {
                    check_image(track_1,7,iv8,iv_track);
                    check=0;
                }
                else {
                    track_1=7;
                    iv_track=iv8;
                    iv_track.setEnabled(false);
                }
                break;
        }
    }
    /**
     * k is the first tile and j the second; iv and iv_s are their views. On a match both stay face
     * up and disabled. On a mismatch both stay disabled until they are turned face down and
     * re-enabled 500 ms later.
     */
    private void check_image(int k,int j,final ImageView iv,final ImageView iv_s) {
        // Pauses a match sound still playing from an earlier turn before this comparison.
        if(rit.isPlaying())
        {
            rit.pause();
        }

        im1=k;
        im2=j;

        // Compares the picture indices behind the two tiles. For example, with image_track
        // [5,12,7,5,...], k=0 and j=3 give 5 and 5, a match, while k=0 and j=1 give 5 and 12, a
        // mismatch.
        if (image_track.get(k).equals(image_track.get(im2)))
        {
            correct=correct+1;
            Toast.makeText(Memory_game.this, "Correct", Toast.LENGTH_SHORT).show();
            //*********************PLAYING SOUND CORRECT********************//
            if(!rit.isPlaying()){
                rit.start();
            }
            iv.setEnabled(false);
            iv_s.setEnabled(false);
            // correct reaching 4 means all eight tiles are matched and disabled, so no further
            // turn can raise it.
            if (correct==4)
            {
                if(!rit2.isPlaying()){
                    rit2.start();
                }
                Constants.PLUS_CALCULATE_GAME = true;
                // Posted on the field handler so onDestroy can remove it. The 1500 ms gives rit2
                // time to play before it is stopped.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rit2.isPlaying()) {
                            rit2.stop();
                        }
                        Intent i = new Intent(Memory_game.this,CalculationGameActivity.class);
                        // FLAG_ACTIVITY_NO_HISTORY keeps CalculationGameActivity off the back
                        // stack once the player leaves it.
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(i);
                        }
                },1500);
            }
        }
        else
        {
            wrong_ans++;
            // Copies for the delayed runnable: a later turn within 500 ms overwrites the fields.
            final int im1=k,im2=j;
            // The Handler is bound to the looper of the thread running onClick. The 500 ms delay
            // leaves the wrong picture visible long enough to be seen.
            Handler h=new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Turns each of the two compared tiles back to the card back chosen in
                    // load_image. The paired checks cover a tile being either the first or the
                    // second of the turn.
                    if (im1==0)
                    {
                        iv1.setImageResource(ar[id]);
                    }
                    if (im2==0)
                    {
                        iv1.setImageResource(ar[id]);
                    }
                    if (im1==1)
                    {
                        iv2.setImageResource(ar[id]);
                    }
                    if (im2==1)
                    {
                        iv2.setImageResource(ar[id]);
                    }
                    if (im1==2)
                    {
                        iv3.setImageResource(ar[id]);
                    }
                    if (im2==2)
                    {
                        iv3.setImageResource(ar[id]);
                    }
                    if (im1==3)
                    {
                        iv4.setImageResource(ar[id]);
                    }
                    if (im2==3)
                    {
                        iv4.setImageResource(ar[id]);
                    }
                    if (im1==4)
                    {
                        iv5.setImageResource(ar[id]);
                    }
                    if (im2==4)
                    {
                        iv5.setImageResource(ar[id]);
                    }
                    if (im1==5)
                    {
                        iv6.setImageResource(ar[id]);
                    }
                    if (im2==5)
                    {
                        iv6.setImageResource(ar[id]);
                    }
                    if (im1==6)
                    {
                        iv7.setImageResource(ar[id]);
                    }
                    if (im2==6)
                    {
                        iv7.setImageResource(ar[id]);
                    }
                    if (im1==7)
                    {
                        iv8.setImageResource(ar[id]);
                    }
                    if (im2==7)
                    {
                        iv8.setImageResource(ar[id]);
                    }
                    // Re-enabling both tiles lets them be picked again in a later turn.
                    iv.setEnabled(true);
                    iv_s.setEnabled(true);
                }
            },500);
            // Both tiles stay untappable until they are face down again.
            iv.setEnabled(false);
            iv_s.setEnabled(false);
        }
    }
    /**
     * Calls AdUtils first, then opens MainManu without keeping it in history. The default back
     * handling then finishes this screen.
     */
    public void onBackPressed() {
        AdUtils.backPressedAddShowMethod(this);
        Intent main = new Intent(Memory_game.this,MainManu.class);
        main.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(main);
        super.onBackPressed();
    }
    //*******************************FOR LOADING JPG FROM ASSETS***************************************//
    public static Drawable getAssetImage(Context context, String filename) throws IOException {
        AssetManager assets = context.getResources().getAssets();
        InputStream buffer = new BufferedInputStream((assets.open("bn_images/" + filename + ".jpg")));
        Bitmap bitmap = BitmapFactory.decodeStream(buffer);
        buffer.close();
        return new BitmapDrawable(context.getResources(), bitmap);
    }
    //*******************************END LOADING******************************************************//

}
