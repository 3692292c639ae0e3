/*
 * Shows a full-screen, swipeable gallery of insect pictures read from files in the app's external
 * storage folder, with one page per word loaded by Util.getJsonData. Each page shows the word's
 * translated text as the title and plays the word's recording on a page change while sound is on.
 * Arrow buttons beside the pager show thumbnails of the neighbouring pages and step one page at a
 * time, wrapping between the first page and index 28. CircularViewPagerHandler handles page
 * changes by refreshing the title and thumbnails and playing audio, and it also wraps the pager
 * when the user drags past either end. Only one MediaPlayer is held at a time, and it is released
 * when the activity is destroyed.
 */
package com.melvolio.frenchalphabet.environment;

import android.content.Context;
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

public class InsectActivity extends AppCompatActivity {

    Context context;
    ViewPager animalViewPager;
    ImageView previousImage, nextImage, soundImage;
    TextView titleTV;
    /**
     * Set to the English name of the selected word on each page change.
     */
    String wordName = "";
    /**
     * Controls whether a page change plays audio; it starts true and is flipped by the sound
     * button.
     */
    public boolean sound_on;
    ArrayList<Word> words;
    /**
     * Holds the player created by musicPlay; it is null until the first sound plays, or when
     * creating the player fails.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Counts taps on the sound button; its parity picks the state, so 0 or any even count means
     * sound on and an odd count means off.
     */
    int sound_flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this line has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.annimal_viewpager);

        titleTV = findViewById(R.id.titleTV);
        sound_on = true;
        context = this;
        animalViewPager = findViewById(R.id.animalViewpager);
        previousImage = findViewById(R.id.previousImage);
        nextImage = findViewById(R.id.nextImage);
        soundImage = findViewById(R.id.soundImage);
        try {
            // Loads the insect word list; if the JSON cannot be parsed, the exception is only
            // printed and words stays null.
            words = Util.getJsonData(InsectActivity.this, "insects", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CustomePageAdapter adapter = new CustomePageAdapter(InsectActivity.this, words);
        animalViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        synchronized (nextImage) {
            nextImage.notifyAll();
        }
        synchronized (previousImage) {
            previousImage.notifyAll();
        }
        // The title is set to fixed text here because the page listener is attached only
        // afterwards, so no onPageSelected call fills it in for the first page.
        animalViewPager.setCurrentItem(0);
        titleTV.setText("Poux");
        // Sets the thumbnails for the first page's neighbours: with item 0 selected, next shows
        // word 1 and previous shows word 28.
        changeNextImage();
        changePreviousImage();
        // The listener is attached after the initial setCurrentItem(0), so the first page does not
        // trigger playback.
        animalViewPager.setOnPageChangeListener(new InsectActivity.CircularViewPagerHandler(animalViewPager));
        // The first page turns use the ZOOM transformer; the arrow buttons switch the pager to
        // DEPTH from their first click on.
        animalViewPager.setPageTransformer(true, new Util.ReaderViewPagerTransformer(Util.ReaderViewPagerTransformer.TransformType.ZOOM));

        soundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicPlay();
            }
        });

        // A tap toggles sound by parity: the first tap makes sound_flag 1 and turns sound off, and
        // the second makes it 2 and turns it back on.
        soundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound_flag++;
                if ((sound_flag % 2) == 0) {
                    soundImage.setImageResource(R.drawable.sound);
                    sound_on = true;
                } else {
                    soundImage.setImageResource(R.drawable.sound_off);
                    sound_on = false;
                }
            }
        });
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 28 is treated as the last index: from pages 0 to 27 the pager advances one page,
                // and at 28 it wraps to 0. setCurrentItem here also fires onPageSelected, which
                // refreshes the thumbnails and may play the sound.
                if (animalViewPager.getCurrentItem() < 28) {
                    animalViewPager.setCurrentItem(animalViewPager.getCurrentItem() + 1);
                    titleTV.setText(words.get(animalViewPager.getCurrentItem()).getWordBangla());
                    animalViewPager.setPageTransformer(true, new Util.ReaderViewPagerTransformer(Util.ReaderViewPagerTransformer.TransformType.DEPTH));

                } else {
                    animalViewPager.setCurrentItem(0);
                    titleTV.setText(words.get(0).getWordBangla());
                    animalViewPager.setPageTransformer(true, new Util.ReaderViewPagerTransformer(Util.ReaderViewPagerTransformer.TransformType.DEPTH));

                }
            }
        });
        previousImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the next button: from page 0 it wraps to 28, and otherwise it steps back
                // one page, for example from 5 to 4.
                if (animalViewPager.getCurrentItem() == 0) {
                    animalViewPager.setCurrentItem(28);
                    titleTV.setText(words.get(28).getWordBangla());
                    animalViewPager.setPageTransformer(true, new Util.ReaderViewPagerTransformer(Util.ReaderViewPagerTransformer.TransformType.DEPTH));
                } else {
                    animalViewPager.setCurrentItem(animalViewPager.getCurrentItem() - 1);
                    titleTV.setText(words.get(animalViewPager.getCurrentItem()).getWordBangla());
                    animalViewPager.setPageTransformer(true, new Util.ReaderViewPagerTransformer(Util.ReaderViewPagerTransformer.TransformType.DEPTH));

                }
            }
        });

        // Ad display and loading start only after the whole UI is wired.
        AdUtils.showBannerAd(InsectActivity.this);
        AdUtils.adLoadMethod(InsectActivity.this);
    }

    /**
     * Points the next arrow at the page after the current one, or at word 0 when the current index
     * is 28 or above. The image path is <English word>.PNG in the insects folder; if that file
     * cannot be decoded, decodeFile returns null and the arrow shows no picture.
     */
    public void changeNextImage(){

        if (animalViewPager.getCurrentItem() < 28) {
            nextImage.setVisibility(View.VISIBLE);
            File imgFile = getFile(words.get(animalViewPager.getCurrentItem() + 1).getWordEnglish() + ".PNG", context, "insects");
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            nextImage.setImageBitmap(myBitmap);
        } else {
            nextImage.setVisibility(View.VISIBLE);
            File imgFile = getFile(words.get(0).getWordEnglish() + ".PNG", context, "insects");
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            nextImage.setImageBitmap(myBitmap);
        }
    }
    /**
     * Points the previous arrow at the page before the current one, or at word 28 when the current
     * page is 0, using the same file naming as changeNextImage.
     */
    public void changePreviousImage(){

        if (animalViewPager.getCurrentItem() == 0) {
            File imgFile = getFile(words.get(28).getWordEnglish() + ".PNG", context, "insects");
            previousImage.setVisibility(View.VISIBLE);
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            previousImage.setImageBitmap(myBitmap);
        } else {
            previousImage.setVisibility(View.VISIBLE);
            File imgFile = getFile(words.get(animalViewPager.getCurrentItem() - 1).getWordEnglish() + ".PNG", context, "insects");
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            previousImage.setImageBitmap(myBitmap);
        }
    }
    /**
     * Plays <English word>.mp3 from the insectsMp3 folder for the page currently shown.
     */
    public void musicPlay() {
        int position = animalViewPager.getCurrentItem();
        File f = getFile(words.get(position).getWordEnglish() + ".mp3", context, "insectsMp3");
        // MediaPlayer.create returns null when the file is absent or cannot be played, and then
        // nothing is played. The previous page's player is released, so sounds do not overlap.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.fromFile(f));
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // The completion listener does nothing, so a finished player stays held in mediaPlayer
            // until the next musicPlay call or onDestroy releases it.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });
        }
    }

    /**
     * Builds <root>/frenchAlphabet/<folderName>/<fileName> and creates the folder if it is
     * missing. The returned File need not exist, and null is returned only if building the path
     * throws.
     */
    public final File getFile(String fileName, Context context, String folderName) {
        File dir = null;
        try {
            dir = new File(Util.getRoot(), "/frenchAlphabet/" + folderName + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Supplies one inflated animal_play page per word; getCount is the size of the word list it
     * was given.
     */
    public class CustomePageAdapter extends PagerAdapter {
        Context context;
        File f;
        ArrayList<Word> words;
        LayoutInflater layoutInflater;

        public CustomePageAdapter(Context context, ArrayList<Word> words) {
            this.context = context;
            this.words = words;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return words.size();
        }

        /**
         * The animal_play layout root must be a LinearLayout, or the cast in destroyItem throws
         * ClassCastException.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Inflates the page, adds it to the container and returns the view itself as the page key,
         * which is why isViewFromObject compares by identity. A word with no image file shows the
         * swipe_view drawable instead.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = layoutInflater.inflate(R.layout.animal_play, container, false);
            ImageView mainImage = view.findViewById(R.id.mainImage);
            String fileName = words.get(position).getWordEnglish() + ".PNG";
            // f is a shared field that each call overwrites, so it refers only to the most
            // recently built page.
            f = getFile(fileName, context, "insects");
            if (!f.exists()) {
                mainImage.setImageResource(R.drawable.swipe_view);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                mainImage.setImageBitmap(bitmap);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

    }

    /**
     * Wraps the pager around its ends and runs the updates for each selected page.
     */
    public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {
        private ViewPager mViewPager;
        /**
         * Last selected position, 0 before any selection; it decides which end the pager jumps
         * from.
         */
        private int mCurrentPosition;
        /**
         * Holds the previous scroll state. It is updated only after handleScrollState runs, so
         * during that call it still shows the state that came before the current one.
         */
        private int mScrollState;

        public CircularViewPagerHandler(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        /**
         * Runs for swipes and arrow clicks alike: it refreshes the title and both thumbnails, then
         * plays the page's sound only if sound_on is true.
         */
        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            wordName = words.get(position).getWordEnglish();
            titleTV.setText(words.get(position).getWordBangla());
            changePreviousImage();
            changeNextImage();
            if (sound_on) {
                musicPlay();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            handleScrollState(state);
            mScrollState = state;

        }
        private void handleScrollState(int state) {
            // On reaching idle, a jump is considered only when the state before was not SETTLING.
            // That means a drag ended without the pager animating to another page, as happens when
            // dragging past the first or last page.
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
         * Example with 29 pages: lastPosition is 28, so resting on 0 after such a drag moves to
         * 28, resting on 28 moves to 0, and any other position stays put; the jump is made without
         * animation.
         */
        private void handleSetNextItem() {
            final int lastPosition = mViewPager.getAdapter().getCount() - 1;
            if (mCurrentPosition == 0) {
                mViewPager.setCurrentItem(lastPosition, false);
            } else if (mCurrentPosition == lastPosition) {
                mViewPager.setCurrentItem(0, false);
            }
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

    }
    /**
     * Releases the player so that its audio stops and its resources are freed when the activity
     * ends.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {

        // The ad helper runs before super.onBackPressed, which finishes the activity.
        AdUtils.backPressedAddShowMethod(InsectActivity.this);
        super.onBackPressed();
    }

}
