/*
 * Full-screen number menu with two buttons over a background image, all loaded from the assets
 * folder. The learn button opens NumberGrid. The write button sets flag_for_write to 1 and then
 * opens AndroidCanvasExample.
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
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NumberManu extends Activity {
    LinearLayout rv1;
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    ImageView iv4;
    Animation aani;
    /**
     * Static, so the value set here outlives this activity and is the same for every instance.
     */
    public static int flag_for_write;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mainscreen);
        // Replaces the mainscreen layout set just above, so set_id finds its views in number_manu.
        setContentView(R.layout.number_manu);
        set_id();
        set_image(this);
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NumberManu.this, NumberGrid.class);
                startActivity(intent);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag_for_write = 1;
                Intent i = new Intent(NumberManu.this,AndroidCanvasExample.class);
                startActivity(i);
            }
                });
    }
    void set_id() {
        rv1 = findViewById(R.id.layout);
        iv1 = findViewById(R.id.learn);
        iv2 = findViewById(R.id.write);
    }
    /**
     * Loads the background and both button images. If one asset fails to open, the stack trace is
     * printed and the rest of the try block is skipped, so later views keep their layout defaults.
     */
    void set_image(Context context) {
        try {

            rv1.setBackgroundDrawable(getAssetImage(context, "mainbackground.jpg"));
            iv1.setImageDrawable(getAssetImage(context, "learn_bttn.png"));
            iv2.setImageDrawable(getAssetImage(context, "try_bttn.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike Memory_game's version, filename includes its own extension and is looked up under
     * drawable/ in assets, e.g. learn_bttn.png becomes drawable/learn_bttn.png.
     */
    public static Drawable getAssetImage(Context context, String filename) throws IOException {
        AssetManager assets = context.getResources().getAssets();
        InputStream buffer = new BufferedInputStream((assets.open("drawable/" + filename)));
        Bitmap bitmap = BitmapFactory.decodeStream(buffer);
        buffer.close();
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
