/*
 * Shows a menu of three picture buttons that open FindImage, FindLetter and Memory_game. A tap
 * plays a zoom animation on the tapped button, disables all three buttons and starts the chosen
 * screen 700 ms later through the shared handler. On API level 10 (GINGERBREAD_MR1) and later, a
 * launch happens only while Coin.getCoin() is at least 0, and the coin is reset to 0 first;
 * otherwise the app shows a toast and this screen closes. onRestart enables the buttons again when
 * the player comes back.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrenix.Coin;
import com.database.DataAdapter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameScreen extends Activity{
	ImageView iv1,iv2,iv3,iv4;
	LinearLayout rv1;
	Animation aani;
	/**
	 * Read once in onCreate, and tested on every tap to choose between the coin-checked path and
	 * the direct launch.
	 */
	int currentapiVersion;
	/** Runs the delayed game start; onDestroy drops it if the menu is closed first. */
	final Handler handler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		         WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.game_screen);
		
		currentapiVersion = android.os.Build.VERSION.SDK_INT;
		rv1=findViewById(R.id.rv1);
		iv1=findViewById(R.id.iv1);
		iv2=findViewById(R.id.iv2);
		iv3=findViewById(R.id.iv3);
		iv4=findViewById(R.id.iv4);
		
		AnimationUtils.loadAnimation(this, R.anim.shake);
		
		
		
		// Runs the adapter's createDatabase, open and close once, before any game screen is
		// started from here.
		DataAdapter mDbHelper = new DataAdapter(this);
		mDbHelper.createDatabase();
		mDbHelper.open();
		mDbHelper.close();
		
		
		// The background and three button images come from assets/drawable/; if any file fails to
		// load, the rest of this block is skipped and those views keep their layout defaults.
		try {
			rv1.setBackgroundDrawable(getAssetImage(this,"mainbackground"+".jpg"));
			iv1.setImageDrawable(getAssetImage(this,  "find_pictur"+".png"));
			iv2.setImageDrawable(getAssetImage(this,  "find_letter"+".png"));
			iv3.setImageDrawable(getAssetImage(this,  "memory_game"+".png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		

		
		iv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Below API level 10 the launch skips the coin check entirely.
				if(currentapiVersion >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
				{
				if(Coin.getCoin()>=0)
				{
					Coin.setCoin(0);
					
					// Unlike the other two buttons, this zoom is fixed at 700 ms, the same as
					// check_time's delay, so the animation ends as the next screen starts.
					final Animation zoom = AnimationUtils.loadAnimation(GameScreen.this,R.anim.zooming);
	                zoom.setInterpolator(new LinearInterpolator());
	                zoom.setRepeatCount(0);
	                /* set animation duration */
	                zoom.setDuration(700);
					
					v.startAnimation(zoom);
					Intent i=new Intent(GameScreen.this, Memory_game.class);
					check_time(i);
				}
				else
				{
					Toast.makeText(GameScreen.this, "Watch Video To earn Coin", Toast.LENGTH_SHORT).show();
					GameScreen.this.finish();
				}
				
				}
				else
				{
					v.startAnimation(AnimationUtils.loadAnimation(GameScreen.this,R.anim.zooming));
					Intent i=new Intent(GameScreen.this, Memory_game.class);
					check_time(i);
				}
			}
		});
		
		iv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(currentapiVersion >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
				{
					if(Coin.getCoin()>=0)
					{
						Coin.setCoin(0);
						v.startAnimation(AnimationUtils.loadAnimation(GameScreen.this,R.anim.zooming));
						Intent i=new Intent(GameScreen.this, FindLetter.class);
						check_time(i);
					}
					else
					{
						Toast.makeText(GameScreen.this, "Watch Video To earn Coin", Toast.LENGTH_SHORT).show();
						GameScreen.this.finish();
					}
					
				}
				else
				{
					v.startAnimation(AnimationUtils.loadAnimation(GameScreen.this,R.anim.zooming));
					Intent i=new Intent(GameScreen.this, FindLetter.class);
					check_time(i);
				}
			}
		});

		iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentapiVersion >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
				{
					if(Coin.getCoin()>=0)
					{
						Coin.setCoin(0);
						v.startAnimation(AnimationUtils.loadAnimation(GameScreen.this,R.anim.zooming));
						Intent i=new Intent(GameScreen.this, FindImage.class);
						check_time(i);
					}
					else
					{
						Toast.makeText(GameScreen.this, "Watch Video To earn Coin", Toast.LENGTH_SHORT).show();
						GameScreen.this.finish();
					}
					
				}
				else
				{
					v.startAnimation(AnimationUtils.loadAnimation(GameScreen.this,R.anim.zooming));
					Intent i=new Intent(GameScreen.this, FindImage .class);
					check_time(i);
				}
			}
		});
		
	}
	
	
	/**
	 * The buttons are disabled so repeated taps within the 700 ms cannot post several launches;
	 * they stay disabled until onRestart.
	 */
	void check_time(final Intent i)
	{
		iv1.setEnabled(false);
		iv2.setEnabled(false);
		iv3.setEnabled(false);
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				startActivity(i);
			}
		},700);
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		iv1.setEnabled(true);
		iv2.setEnabled(true);
		iv3.setEnabled(true);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	

		/**
		 * Unlike FindLetter's helpers, filename must include its extension; for example,
		 * "mainbackground.jpg" opens drawable/mainbackground.jpg in the assets.
		 */
		public static Drawable getAssetImage(Context context, String filename) throws IOException {
		    AssetManager assets = context.getResources().getAssets();
		    InputStream buffer = new BufferedInputStream((assets.open("drawable/" + filename)));
		    Bitmap bitmap = BitmapFactory.decodeStream(buffer);
		    buffer.close();
		    return new BitmapDrawable(context.getResources(), bitmap);
		}
	
}
