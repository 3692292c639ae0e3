/*
 * Shows the nine number pictures in a grid and plays a sound for the one tapped; a button opens
 * Learn_number. The pictures are drawable ids in image_id, handed to Adapter, and the tapped
 * position indexes the same list to find the sound.
 */
package com.melvolio.frenchalphabet;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ui.Adapter;

import java.util.ArrayList;

public class NumberGrid extends Activity {
    GridView gv;
    ImageView btn;
    /**
     * Drawable ids for one to nine in order. Grid position p shows and sounds image_id.get(p).
     */
    ArrayList<Integer> image_id;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_number);
        set_id();
        // The list must exist before setImage adds to it and before Adapter receives it.
        image_id=new ArrayList<Integer>();
        setImage();
        Adapter adapter = new Adapter(this,image_id);
        btn=findViewById(R.id.btn_number);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //*****************PICLICK_SOUND with number wise******************//
                String text= getResources().getResourceEntryName(image_id.get(position))+"_a";
                int res_id= getResources().getIdentifier(text,"raw",getPackageName());
                // A new player is made for each tap, so sounds may overlap, and each one releases
                // itself when playback completes.
                final MediaPlayer mp= MediaPlayer.create(NumberGrid.this, res_id);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NumberGrid.this,Learn_number.class);
                startActivity(i);
            }
        });
    }
    void set_id()
    {
        gv=findViewById(R.id.gv_number);
    }
    void setImage(){
        image_id.add(R.drawable.one);
        image_id.add(R.drawable.two);
        image_id.add(R.drawable.three);
        image_id.add(R.drawable.four);
        image_id.add(R.drawable.five);
        image_id.add(R.drawable.six);
        image_id.add(R.drawable.seven);
        image_id.add(R.drawable.eight);
        image_id.add(R.drawable.nine);
    }
}
