/*
 * Runs a letter quiz: onCreate picks ten distinct letter ids from 1 to 25, and each question shows
 * one id's picture above four tiles, one holding that id and three holding distinct decoys. A tap
 * on the correct tile plays confetti, sparkles and a sound, advances pos through set_option and,
 * after three seconds, loads the next question through set_image_question and opens Memory_game. A
 * wrong tap plays a sound, adds to wrong_ans and shakes the correct tile. Questions at positions 0
 * to 8 are shown, and at position 9 a dialog rates the round by wrong_ans.
 */
package com.melvolio.frenchalphabet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.database.DataAdapter;
import com.plattysoft.leonids.ParticleSystem;
import com.ui.AdUtils;
import com.ui.Util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class FindLetter extends Activity{
	ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8,iv9;
	/**
	 * Index into in of the current question; it only grows, one step per correct answer, through
	 * set_option.
	 */
	int pos=0;
	Random rn;
	/**
	 * in holds the round's letter ids in question order; option holds the current four tile ids,
	 * where index i is the id shown on iv(i+1) once set_image_question has shuffled it.
	 */
	static ArrayList<Integer>option,in;
	MediaPlayer rit,wrong;
	/**
	 * wrong_ans counts every wrong tap in the round, so two wrong taps on one question count
	 * twice, and it picks the closing dialog's message.
	 */
	int sound_flag=0,wrong_ans=0;
	String ans,question_text;
	int ans_flag;
	/**
	 * t1 is the tile given to the latest check_time or check_time_for_stop call, and the delayed
	 * runnables read it when they run, not when they are posted.
	 */
	ImageView question,t1;
	/** Runs the delayed move to the next screen; onDestroy drops it if the player leaves first. */
	final Handler handler=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		         WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.find_letter);

		AdUtils.adLoadMethod(this);

		
		// Both lists are static, so they are rebuilt here on every onCreate rather than carried
		// over from an earlier instance.
		in=new ArrayList<Integer>();
		option=new ArrayList<Integer>();

		iv1=findViewById(R.id.iv1);
		iv2=findViewById(R.id.iv2);
		iv3=findViewById(R.id.iv3);
		iv4=findViewById(R.id.iv4);
		
		question=findViewById(R.id.question);
		rit=MediaPlayer.create(getApplicationContext(), R.raw.currect);
		wrong=MediaPlayer.create(getApplicationContext(), R.raw.wrong);
		rn=new Random();
      findViewById(R.id.question).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		 
		
		// pick 10 distinct letter ids in the range 1..25
		while(in.size()<10)
		{
			// nextInt() may be negative, so nextInt()%26 lies in -25..25 and num in -24..26; the
			// range test below drops everything outside 1..25 and draws again.
			int num = rn.nextInt()%26+1;
			if(!in.contains(num) && num>0 && num<26)
			{
				in.add(num);
			}
		}
		  
			// The correct id goes in first and three decoys are added after it, each different
			// from the others and from the answer, so option always ends with four distinct ids.
			option.clear();
			option.add(in.get(pos));
			while(option.size()<4)
			{
				int num = rn.nextInt()%26+1;
				if(!option.contains(num) && num>0 && num<26 && num!=in.get(pos))
				{
					option.add(num);
				}
			}
		
		   ans_flag=in.get(pos);
		
		// Loads the first question's picture and the four tile images, shuffling option first.
		set_image_question(pos,option);
		
		
		
		iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				
				if (sound_flag%2==0) {
					// option index 0 is the id shown on iv1; the other three handlers test indexes
					// 1 to 3 against their own tiles in the same way.
					if(option.get(0).equals(in.get(pos)))
					{
						// The tile image is cleared so the confetti frame animation, set as the
						// background, can be seen; check_time's runnable later stops it through
						// t1.
						iv1.setImageResource(android.R.color.transparent);
						iv1.setBackgroundResource(R.drawable.confetti_animation);
						final AnimationDrawable	frameAnimation = (AnimationDrawable) iv1.getBackground();
						frameAnimation.start();
						rit.start();
						// pos and option must move to the next question before check_time posts
						// its runnable, because that runnable shows whatever set_option has
						// prepared.
						set_option();
						check_time(iv1);
					}
					else
					{
						wrong.start();
						// Wrong taps do not advance pos, so the player stays on the same question
						// and can tap again.
						wrong_ans++;
						hits();
					}
				}
			}
		});
		
		iv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				
				
				if (sound_flag%2==0) {
					if(option.get(1).equals(in.get(pos)))
					{
						iv2.setImageResource(android.R.color.transparent);
						iv2.setBackgroundResource(R.drawable.confetti_animation);
						final AnimationDrawable	frameAnimation = (AnimationDrawable) iv2.getBackground();
						frameAnimation.start();
						rit.start();
						set_option();
						check_time(iv2);
					}
					else
					{
						wrong.start();
						wrong_ans++;
						hits();
					}
				}
			}
		});
		
		iv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				
				if (sound_flag%2==0) {
					if(option.get(2).equals(in.get(pos)))
					{
						iv3.setImageResource(android.R.color.transparent);
						iv3.setBackgroundResource(R.drawable.confetti_animation);
						final AnimationDrawable	frameAnimation = (AnimationDrawable) iv3.getBackground();
						frameAnimation.start();
						rit.start();
						set_option();
						check_time(iv3);
						
					}
					else
					{
						wrong.start();
						wrong_ans++;
						hits();
					}
				}
			}
		});
		
		iv4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				if (sound_flag%2==0) {
					if(option.get(3).equals(in.get(pos)))
					{
						iv4.setImageResource(android.R.color.transparent);
						iv4.setBackgroundResource(R.drawable.confetti_animation);
						final AnimationDrawable	frameAnimation = (AnimationDrawable) iv4.getBackground();
						frameAnimation.start();
						rit.start();
						set_option();
						check_time(iv4);
					}
					else
					{
						wrong.start();
						wrong_ans++;
						hits();
					}
				}
			}
		});
		
		
		
	}

	@Override
	protected void onDestroy() {
		// Drops the pending three-second transition so it cannot run after the sound players below
		// are released.
		handler.removeCallbacksAndMessages(null);
		if (rit != null) rit.release();
		if (wrong != null) wrong.release();
		super.onDestroy();
	}
	
	  @Override
	public void onBackPressed() {
		  // Hands the activity to AdUtils, opens MainManu without keeping it in history, then lets
		  // super.onBackPressed finish this screen.
		  AdUtils.backPressedAddShowMethod(this);
			Intent i=new Intent(this,MainManu.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(i);
		super.onBackPressed();
	}
	  
	
	
	/**
	 * Moves to the next question and builds its four options the same way onCreate does; for
	 * example, after the answer at pos 8 it prepares in.get(9), which set_image_question turns
	 * into the closing dialog.
	 */
	void set_option()
	{
		pos++;
		
		
		  
			option.clear();
			option.add(in.get(pos));
			while(option.size()<4)
			{
				int num = rn.nextInt()%26+1;
				if(!option.contains(num) && num>0 && num<26 && num!=in.get(pos))
				{
					option.add(num);
				}
			}
		
	}
	
	/**
	 * Tests every tile against the current answer and shakes the one that holds it; because option
	 * holds distinct ids, exactly one tile matches.
	 */
	private void hits() 
	{
		if(option.get(0).equals(in.get(pos)))
		{
			Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
			iv1.startAnimation(shake);
			check_time_for_stop(iv1);
		}
		if(option.get(1).equals(in.get(pos)))
		{
			Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
			iv2.startAnimation(shake);
			check_time_for_stop(iv2);
		}
		if(option.get(2).equals(in.get(pos)))
		{
			Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
			iv3.startAnimation(shake);
			check_time_for_stop(iv3);
		}
		if(option.get(3).equals(in.get(pos)))
		{
			Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
			iv4.startAnimation(shake);
			check_time_for_stop(iv4);
		}	
		
	}
	
	/**
	 * Clears the shake after 300 ms through a new Handler that is separate from the handler field.
	 */
	void check_time_for_stop(ImageView t)
	{
		t1 =t;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				t1.clearAnimation();
			}
		},300);
		
	}
	
	/**
	 * All four tiles are disabled first so no further taps register during the three seconds;
	 * set_image_question enables them again only when another question follows.
	 */
	void check_time(ImageView t)
	{
		iv1.setEnabled(false);iv2.setEnabled(false);iv3.setEnabled(false);iv4.setEnabled(false);
		fireWorkAnimation(t);
	t1 =t;
		// The 3000 ms delay matches the particles' 3000 ms lifetime set in fireWorkAnimation.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(rit!=null)
				{
					if(rit.isPlaying())
					{
						rit.stop();
					}
				}
				final AnimationDrawable	frameAnimation = (AnimationDrawable) t1.getBackground();
				frameAnimation.stop();
				// Shows the question set_option prepared, or the end-of-round dialog after the last.
				set_image_question(pos,option);
				
				// Memory_game is opened after every correct answer, on top of this activity and
				// without being kept in history.
				Intent i=new Intent(FindLetter.this, Memory_game.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(i);
				
			}
		},3000);
		
	}
	
	
	
	
	
	/**
	 * Takes pos and option as parameters, which shadow the fields; for pos 0 to 8 it fills the
	 * screen, and for any higher pos it shows the closing dialog.
	 */
	void set_image_question(int pos,ArrayList<Integer> option)
		{
		if(pos<9)
		{
			iv1.setEnabled(true);iv2.setEnabled(true);iv3.setEnabled(true);iv4.setEnabled(true);
			
			// This adapter runs createDatabase before the later adapters in this method open the
			// database; the cursor it fetches is closed at once.
			DataAdapter mDbHelper = new DataAdapter(this);
			mDbHelper.createDatabase();
			mDbHelper.open();
			mDbHelper.getTestquestion(in.get(pos)).close();
			mDbHelper.close();
			
			for (int i = 0; i < option.size(); i++) {
				
				Log.e("Main", option.get(i)+"");
				
			}
			 
			// Before this shuffle, option.get(0) is always the correct id. Afterwards, option
			// index i is the tile shown in iv(i+1), which the click handlers rely on.
			Collections.shuffle(option);
			   
			for (int i = 0; i < option.size(); i++) {
				
				Log.e("Question", option.get(i)+"");
				
			}
			
			
			
			ans_flag=in.get(pos);
			Log.e("Ans",ans_flag+"");
			
			DataAdapter mDbHelper1 = new DataAdapter(this);
			mDbHelper1.open();
			// The cursor's column 0 is read as the letter id and column 1 as its name, which this
			// method turns into image names.
			Cursor c1 = mDbHelper1.getTestquestion(in.get(pos));
			
			
			if(c1!=null)
			{
				c1.moveToFirst();
				question_text=c1.getString(1).toString();
				// The name is trimmed, stripped of hyphens and spaces, then lowercased, so a
				// made-up name such as "Ab-c d" would look up the drawable "abcd".
				String drawableName= c1.getString(1).toString().trim();
				drawableName=drawableName.replace("-", "");
				drawableName=drawableName.replace(" ", "");
				drawableName=drawableName.toLowerCase();
				drawableName=drawableName.trim();
				// getIdentifier returns 0 when no drawable has that name.
				int quest=getResources().getIdentifier(drawableName,"drawable",getPackageName());
				question.setImageResource(quest);
				try {
					int letterId=c1.getInt(0);

					// question pictures are stored at every fourth index
					int imageNumber=(letterId+(letterId-1)*3);

					// imageNumber is 4*letterId-3, so id 1 opens bn_images/a1.jpg and id 3 opens
					// bn_images/a9.jpg. On success this replaces the resource image set above,
					// which stays only if the asset throws IOException.
					question.setImageDrawable(getAssetImage_bn_images(this,"a"+imageNumber));

				} catch (IOException e) {
					e.printStackTrace();
					Log.v("ovii", "exception paay");
				}
				Log.e("Try", c1.getString(1).toString()+"");
				c1.close();
				mDbHelper1.close();
				
			}
			
			DataAdapter mDbHelper2 = new DataAdapter(this);
			mDbHelper2.open();
			// Each tile loads from the id in its cursor's column 0: iv1 gets alpha/b_<id>.png for
			// option index 0, so id 7 would load alpha/b_7.png; if the asset cannot be read, the
			// tile keeps its previous image.
			Cursor c2 = mDbHelper2.getTestquestion(option.get(0));
			
			
			if(c2!=null)
			{
				c2.moveToFirst();
				int x=c2.getInt(0);
				try {
					iv1.setImageDrawable(getAssetImage(this, "b"+"_"+x));
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.e("Try", c2.getString(1).toString()+"");
				c2.close();
				mDbHelper2.close();
				
			}
			
			DataAdapter mDbHelper3 = new DataAdapter(this);
			mDbHelper3.open();
			Cursor c3 = mDbHelper3.getTestquestion(option.get(1));
			
			
			if(c3!=null)
			{
				c3.moveToFirst();
				int x=c3.getInt(0);
				try {
					iv2.setImageDrawable(getAssetImage(this, "b"+"_"+x));
				} catch (IOException e) {
					e.printStackTrace();
					Log.v("ovii", "exception paay: "+e.getMessage().toString());
				}
				Log.e("Try", c3.getString(1).toString()+"");
				c3.close();
				
			}
			
			// The c4 and c5 lookups reuse mDbHelper3, which is closed only after all three of its
			// cursors are closed.
			Cursor c4 = mDbHelper3.getTestquestion(option.get(2));
			
			
			if(c4!=null)
			{
				c4.moveToFirst();
				int x=c4.getInt(0);
				try {
					iv3.setImageDrawable(getAssetImage(this, "b"+"_"+x));
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.e("Try", c4.getString(1).toString()+"");
				c4.close();
				
			}
			
			Cursor c5= mDbHelper3.getTestquestion(option.get(3));
			
			
			if(c5!=null)
			{
				c5.moveToFirst();
				int x=c5.getInt(0);
				try {
					iv4.setImageDrawable(getAssetImage(this, "b"+"_"+x));
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.e("Try", c5.getString(1).toString()+"");
				c5.close();
				
			}
			
		 
		
			
			
			
			
			mDbHelper3.close();
			
			
		}
		else
		{

			DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FindLetter.this.finish();
				}
			};

			
			// Zero wrong taps gets the top message, one or two the middle one, and three or more
			// the last; every dialog finishes the activity through onClickListener.
			if(wrong_ans==0)
			{
				Util.showAlertDialog(this,"wow, excellent performance. carry on", onClickListener);
			}
			else if(wrong_ans<3 && wrong_ans>0)
			{
				Util.showAlertDialog(this,"doing well. try again to score better", onClickListener);
			}
			else if(wrong_ans>=3)
			{
				Util.showAlertDialog(this,"you can do much better. i know it for sure", onClickListener);
			}
		}
		
		}
	
	/**
	 * Decodes alpha/<filename>.png from the app's assets into a drawable; a missing file throws
	 * IOException to the caller, whose catch leaves the view unchanged.
	 */
	public static Drawable getAssetImage(Context context, String filename) throws IOException {
	    AssetManager assets = context.getResources().getAssets();
	    InputStream buffer = new BufferedInputStream((assets.open("alpha/" + filename+".png")));
	    Bitmap bitmap = BitmapFactory.decodeStream(buffer);
	    buffer.close();
	    return new BitmapDrawable(context.getResources(), bitmap);
	}
	
	/**
	 * Same as getAssetImage, but reads drawable/<filename>.jpg.
	 */
	public static Drawable getAssetImage_draw(Context context, String filename) throws IOException {
	    AssetManager assets = context.getResources().getAssets();
	    InputStream buffer = new BufferedInputStream((assets.open("drawable/" + filename+".jpg")));
	    Bitmap bitmap = BitmapFactory.decodeStream(buffer);
	    buffer.close();
	    return new BitmapDrawable(context.getResources(), bitmap);
	}
	
	/**
	 * Same as getAssetImage, but reads bn_images/<filename>.jpg, the folder holding the question
	 * pictures.
	 */
	public static Drawable getAssetImage_bn_images(Context context, String filename) throws IOException {
	    AssetManager assets = context.getResources().getAssets();
	    InputStream buffer = new BufferedInputStream((assets.open("bn_images/" + filename+".jpg")));
	    Bitmap bitmap = BitmapFactory.decodeStream(buffer);
	    buffer.close();
	    return new BitmapDrawable(context.getResources(), bitmap);
	}
	
	
	

	/**
	 * Fires three one-shot bursts from the tapped tile in pink, white and green stars, each
	 * emitting 100 particles that live 3000 ms, scale between 0.7 and 1.3 and fade out over their
	 * last 200 ms.
	 */
	public void fireWorkAnimation(View viewTarget) {
			
			ParticleSystem ps=new ParticleSystem(this, 100, R.drawable.star_pink, 3000);
			ps.setScaleRange(0.7f, 1.3f);
			ps.setSpeedRange(0.10f, 0.35f);
			ps.setRotationSpeedRange(90, 180);
			ps.setFadeOut(200, new AccelerateInterpolator());
			ps.oneShot(viewTarget, 100);
			ParticleSystem   ps2=new ParticleSystem(this, 100, R.drawable.star_white, 3000);
			ps2.setScaleRange(0.7f, 1.3f);
			ps2.setSpeedRange(0.10f, 0.35f);
			ps2.setRotationSpeedRange(90, 180);
			ps2.setFadeOut(200, new AccelerateInterpolator());
			ps2.oneShot(viewTarget, 100);
	ParticleSystem		ps3=new ParticleSystem(this, 100, R.drawable.star_green, 3000);
			ps3.setScaleRange(0.7f, 1.3f);
			ps3.setSpeedRange(0.10f, 0.35f);
			ps3.setRotationSpeedRange(90, 180);
			ps3.setFadeOut(200, new AccelerateInterpolator());
			ps3.oneShot(viewTarget, 100);
			
			

		}
	 
	
	
}
