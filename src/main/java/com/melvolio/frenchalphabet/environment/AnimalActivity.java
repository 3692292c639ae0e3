/*
 * Shows one lesson's words as a swipeable picture pager with a title, next and previous arrows
 * that preview the neighbouring pictures, and a sound toggle. onCreate loads the Word list from
 * Util.getJsonData for lessonName and lessonIndex. Each picture and clip is then read by name from
 * folders under Util.getRoot()/frenchAlphabet through getFile. Arrow taps and swipes both change
 * the page; the page listener then updates the title, redraws both previews and, while sound is
 * on, plays the word's mp3. The arrows and the page listener both wrap from the last page to the
 * first and back.
 */
package com.melvolio.frenchalphabet.environment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvolio.frenchalphabet.R;
import com.ui.AdUtils;
import com.ui.Util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

public class AnimalActivity extends AppCompatActivity {

    ViewPager animalViewPager;
    ImageView nextImage;
    ImageView previousImage;
    Context context;
    /**
     * Set to the current page's English word on each page change.
     */
    String wordName="";
    ArrayList<Word> words;
    TextView titleTV;
    /**
     * onPageSelected checks this before playing a word.
     */
    public boolean sound_on;
    MediaPlayer mediaPlayer = null;
    ImageView soundImage;
    /**
     * Counts taps on the sound icon; only its parity decides the state.
     */
    int sound_flag = 0;
    /**
     * The list's key and entry index in environment.json; the pictures are read from the folder
     * of the same name and the sounds from that name plus "Mp3". A subclass sets both before
     * super.onCreate.
     */
    protected String lessonName = "animals";
    protected int lessonIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.annimal_viewpager);
        titleTV=findViewById(R.id.titleTV);
        sound_on = true;

        context=this;
        animalViewPager=findViewById(R.id.animalViewpager);
        previousImage=findViewById(R.id.previousImage);
        nextImage=findViewById(R.id.nextImage);
        soundImage=findViewById(R.id.soundImage);

        try {
            // The list order is the page order: page i shows words.get(i).
            words=Util.getJsonData(this,lessonName,lessonIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CustomePageAdapter adapter=new CustomePageAdapter(this,  words);


        // Asks the media scanner to scan the root folder that holds the lesson files.
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Util.getRoot())));


        animalViewPager.setAdapter(adapter);
        animalViewPager.removeAllViews();
        adapter.notifyDataSetChanged();
        animalViewPager.setCurrentItem(0);

        synchronized (nextImage) {
            nextImage.notifyAll();
        }
        synchronized (previousImage) {
            previousImage.notifyAll();
        }

        // Page 0 is showing, so its title and both previews are set directly here; the page
        // listener is attached only below.
        titleTV.setText(words.get(0).getWordBangla());
        changeNextImage();
        changePreviousImage();

        animalViewPager.setOnPageChangeListener(new CircularViewPagerHandler(animalViewPager));
        animalViewPager.setPageTransformer(true, new Util.ReaderViewPagerTransformer(Util.ReaderViewPagerTransformer.TransformType.DEPTH));

        soundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicPlay();
            }
        });
        // setOnClickListener keeps only the last listener, so this toggle replaces the musicPlay
        // listener just above, and a tap on the icon only switches sound on or off.
        soundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap makes the count 1 (odd), which turns sound off and shows
                // sound_off; the second makes it 2 (even) and turns it back on.
                sound_flag++;

                if(sound_flag%2==0){
                    soundImage.setImageResource(R.drawable.sound);
                    sound_on = true;
                }else{
                    soundImage.setImageResource(R.drawable.sound_off);
                    sound_on = false;
                }


            }
        });

        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // The last word's index is the last page; from the last page the button wraps
                // to 0.
                if(animalViewPager.getCurrentItem()<words.size() - 1){
                    // Moving to a different page also fires onPageSelected, which sets the same
                    // title and plays the word if sound is on.
                    animalViewPager.setCurrentItem(animalViewPager.getCurrentItem()+1);
                    titleTV.setText(words.get(animalViewPager.getCurrentItem()).getWordBangla());

                    animalViewPager.setPageTransformer(true, new Util.ReaderViewPagerTransformer(Util.ReaderViewPagerTransformer.TransformType.DEPTH));

                }else{

                    animalViewPager.setCurrentItem(0);
                    titleTV.setText(words.get(0).getWordBangla());

                    animalViewPager.setPageTransformer(true, new Util.ReaderViewPagerTransformer(Util.ReaderViewPagerTransformer.TransformType.DEPTH));

                }
            }
        });



        previousImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // From the first page the button wraps to the last index.
                if(animalViewPager.getCurrentItem()==0){
                    animalViewPager.setCurrentItem(words.size() - 1);
                    titleTV.setText(words.get(words.size() - 1).getWordBangla());

                    animalViewPager.setPageTransformer(true, new Util.ReaderViewPagerTransformer(Util.ReaderViewPagerTransformer.TransformType.DEPTH));

                }else{

                    animalViewPager.setCurrentItem(animalViewPager.getCurrentItem()-1);
                    titleTV.setText(words.get(animalViewPager.getCurrentItem()).getWordBangla());

                    animalViewPager.setPageTransformer(true, new Util.ReaderViewPagerTransformer(Util.ReaderViewPagerTransformer.TransformType.DEPTH));

                }




            }
        });
        AdUtils.adLoadMethod(this);
        AdUtils.showBannerAd(this);

    }

    // Wraps the pager around: an idle scroll at the first or last page jumps to the other end.
    public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {
        private ViewPager mViewPager;
        private int mCurrentPosition;
        private int mScrollState;

        public CircularViewPagerHandler(final ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onPageSelected(int position) {

            // handleSetNextItem tests this value when the pager next comes to rest.
            mCurrentPosition = position;
            wordName=words.get(position).getWordEnglish();
            titleTV.setText(words.get(position).getWordBangla());
            changePreviousImage();
            changeNextImage();
            // This runs on every page change, including arrow taps and the wrap jumps, so each of
            // them plays the word while sound_on is true.
            if(sound_on){
                musicPlay();
            }




        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The old state is stored only after handling, so the settling check sees the previous
            // state: settling then idle skips the jump, while a drag that goes straight to idle
            // makes it.
            handleScrollState(state);
            mScrollState = state;
        }

        private void handleScrollState(final int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                setNextItemIfNeeded();
            }
        }

        private void setNextItemIfNeeded() {
            if (!isScrollStateSettling()) {
                handleSetNextItem();
            }
        }

        private boolean isScrollStateSettling() {
            return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
        }

        /**
         * Example with 5 words: resting on page 0 jumps to page 4, resting on page 4 jumps to page
         * 0, and pages 1 to 3 stay put. The jump is not animated.
         */
        private void handleSetNextItem() {
            final int lastPosition = mViewPager.getAdapter().getCount() - 1;
            if (mCurrentPosition == 0) {
                mViewPager.setCurrentItem(lastPosition, false);

            } else if (mCurrentPosition == lastPosition) {
                mViewPager.setCurrentItem(0, false);
            }
        }
    }


    /**
     * Builds one animal_play page per word from the same list the activity uses for titles and
     * arrows.
     */
    public class CustomePageAdapter extends PagerAdapter {

        ArrayList<Word> words;
        Context context;
        LayoutInflater layoutInflater;
        File file;



        public CustomePageAdapter(Context context, ArrayList<Word> words) {

            this.context = context;
            this.words = words;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return words.size();
        }
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position){
            final ImageView imageView;
            String imageName;

            View view = layoutInflater.inflate(R.layout.animal_play, container, false);

            imageView=view.findViewById(R.id.mainImage);

            // The picture file is the English word plus ".PNG" in the lessonName folder; the
            // match depends on the exact case of both.
            imageName=words.get(position).getWordEnglish()+".PNG";
            file= getFile(imageName,context,lessonName);

            // A missing file shows the swipe_view drawable instead of an empty page.
            if(!file.exists()){
                imageView.setImageResource(R.drawable.swipe_view);


            }else{
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                imageView.setImageBitmap(myBitmap);
            }


            // The pager expects this method to add the view itself; the returned view is also the
            // key that isViewFromObject compares.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The key is the inflated page root, so this cast needs animal_play's root view to be
            // a LinearLayout.
            container.removeView((LinearLayout) object);

        }


    }
    /**
     * Shows the following page's picture on the next arrow, wrapping to word 0 after the last
     * index.
     */
    public void changeNextImage(){
        if(animalViewPager.getCurrentItem()<words.size() - 1){
            nextImage.setVisibility(View.VISIBLE);
            // Example with 5 words on page 2: the arrow shows word 3's picture; on page 4 the else
            // branch shows word 0's.
            File file=getFile(words.get(animalViewPager.getCurrentItem()+1).getWordEnglish()+".PNG",context,lessonName);
            if(file.exists()){

            }else {

            }
            // decodeFile returns null for a missing file, so the arrow then shows no picture
            // rather than the swipe_view fallback.
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            nextImage.setImageBitmap(myBitmap);
        }
        else{


            nextImage.setVisibility(View.VISIBLE);

            File file=getFile(words.get(0).getWordEnglish()+".PNG",context,lessonName);
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            nextImage.setImageBitmap(myBitmap);
        }
    }
    /**
     * Mirror of changeNextImage: from page 0 it shows the last word.
     */
    public void changePreviousImage(){
        if(animalViewPager.getCurrentItem()==0){


            previousImage.setVisibility(View.VISIBLE);

            // Example with 5 words: on page 0 the arrow shows word 4's picture, on page 3 it shows
            // word 2's.
            File file=getFile(words.get(words.size() - 1).getWordEnglish()+".PNG",context,lessonName);
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            previousImage.setImageBitmap(myBitmap);
        }
        else{
            previousImage.setVisibility(View.VISIBLE);
            File file=getFile(words.get(animalViewPager.getCurrentItem()-1).getWordEnglish()+".PNG",context,lessonName);
            if(file.exists()){

            }else {

            }
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            previousImage.setImageBitmap(myBitmap);
        }

    }
    /**
     * Plays "<English word>.mp3" from the lessonName + "Mp3" folder for the current page; create
     * returns null when the file is missing or unplayable, and then nothing plays.
     */
    public void musicPlay(){
        int position=animalViewPager.getCurrentItem();
        String uri = words.get(position).getWordEnglish()+".mp3";
        File file=getFile(uri,context,lessonName+"Mp3");
        Uri soundUri=Uri.fromFile(file);
        // The previous page's player is released, so sounds neither overlap nor pile up.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer =  MediaPlayer.create(getApplicationContext(), soundUri);
        if ( mediaPlayer != null) {
            mediaPlayer.start();
            // Nothing happens when a clip ends, so the finished player stays until the next
            // musicPlay or onDestroy releases it.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {


                @Override
                public void onCompletion(MediaPlayer mp) {


                }
            });
        }
    }
    /**
     * Builds <root>/frenchAlphabet/<folderName>/<fileName> and creates the folder if it is absent,
     * without checking whether the file exists. For example ("cat.PNG", ctx, "animals") gives
     * <root>/frenchAlphabet/animals/cat.PNG. It returns null only if building the path throws.
     */
    public final File getFile(String fileName, Context context,String folderName){
        File folder;
        File file = null;
        try {
            folder=new File(Util.getRoot(),"/frenchAlphabet/"+folderName+"/");
            if(!folder.exists()){
                // mkdirs also creates any missing parent folders.
                folder.mkdirs();
            }
            file = new File(folder, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
    @Override
    protected void onDestroy() {
        // Releases the player from the last clip before the activity goes away.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {

        // The ad helper runs before super.onBackPressed, which finishes the activity.
        AdUtils.backPressedAddShowMethod(this);
        super.onBackPressed();


    }
}
