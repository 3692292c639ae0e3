/*
 * Shows the full-screen main menu and opens the other learning screens from its image buttons.
 * onCreate loads the button and background images from assets through getAssetImage and attaches a
 * click handler to each button. Every handler plays a zoom animation and passes an Intent to
 * check_time, which disables the four iv buttons and starts the screen 700 ms later. onStart,
 * onRestart and onResume enable those buttons again on return, and onDestroy cancels the repeating
 * ad timer and any pending delayed start. The class also holds a coin reward dialog and a
 * once-per-day check over a list of package names.
 */
package com.melvolio.frenchalphabet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrenix.Coin;
import com.database.DataAdapter;
import com.melvolio.frenchalphabet.environment.LearnAnimals;
import com.melvolio.frenchalphabet.math.AdditionSubtractionActivity;
import com.ui.Util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainManu extends Activity
{
	public static SharedPreferences settings;
	RelativeLayout rv1;
	/**
	 * Only iv1 to iv4 are disabled by check_time and re-enabled by the lifecycle methods; human,
	 * learnAnimals and love are never disabled.
	 */
	ImageView iv2,iv1,iv3,iv4,love,human,learnAnimals;
	/**
	 * Both flags are true from onCreate until onDestroy.
	 */
	public static boolean is_active,isHomeAlive;
	Animation aani;
	/**
	 * Static reference to this activity, set in onCreate.
	 */
	static Context c;
	/**
	 * Static; the 2-second timer in onCreate sets it to 4 only if it is still 0.
	 */
	static int take_flag;
	CountDownTimer myCountdownTimer,myCountdownTimer1;
	private Handler handler1;
	private Runnable runnable1;
	/** Runs the delayed screen start; onDestroy drops it if the menu is closed first. */
	private final Handler handler=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which comes a few lines later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		isHomeAlive = true;
		Util.ad_flag=true;
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mainscreen);
		is_active=true;
		// The adapter is created, opened and closed right away, with no queries in between.
		DataAdapter db=new DataAdapter(this);
		db.createDatabase();
		db.open();

		db.close();
		c = MainManu.this;
		
		// Re-arms itself every 15 seconds to allow ads again
		myCountdownTimer = new CountDownTimer(15000, 1000) {

			// Ticks every second but does nothing; only onFinish matters.
			public void onTick(long millisUntilFinished) {

			}

			// Restarting the same timer from onFinish repeats the cycle until onDestroy cancels
			// it.
			public void onFinish() {
				Util.ad_flag=true;
				myCountdownTimer.start();

			}

		}.start(); 
		
		
		

		rv1 = findViewById(R.id.rv1);
		iv1=findViewById(R.id.iv1);
		iv2=findViewById(R.id.iv2);
		iv3=findViewById(R.id.iv3);
		iv4=findViewById(R.id.number);
		love=findViewById(R.id.love);
		human=findViewById(R.id.human);
		learnAnimals=findViewById(R.id.learnAnimals);
		
		Animation pulse = AnimationUtils.loadAnimation(MainManu.this,
				R.anim.zoom_in);
		
		Animation zoomOut = AnimationUtils.loadAnimation(MainManu.this,
				R.anim.zoom_out);
		
		// setAnimation replaces the view's animation, so only zoomOut stays attached to love.
		love.setAnimation(pulse);
		love.setAnimation(zoomOut);
		
		love.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		
		// All asset loads share one try block, so the first IOException skips the remaining images
		// and those views keep their layout drawables.
		try
		{
			rv1.setBackgroundDrawable(getAssetImage(this, "mainbackground.jpg"));
			iv1.setImageDrawable(getAssetImage(this, "play_bttn.png"));
			iv2.setImageDrawable(getAssetImage(this, "try_bttn.png"));
			iv3.setImageDrawable(getAssetImage(this, "learn_bttn.png"));
			iv4.setImageDrawable(getAssetImage(this, "sonkha.png"));

			iv4.setImageDrawable(getAssetImage(this, "sonkha.png"));

			human.setImageDrawable(getAssetImage(this, "hbody.png"));
		}
		catch (IOException e)
		{
		e.printStackTrace();
		}
		
		iv3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				
				Animation animation = AnimationUtils.loadAnimation(MainManu.this,
						R.anim.zooming);
				// Only this button's animation gets a linear interpolator; the others use the
				// animation resource's own settings.
				animation.setInterpolator(new LinearInterpolator());

				v.startAnimation(animation);

				Intent intent = new Intent(MainManu.this,WordList.class);
				// The screen is opened through check_time rather than startActivity, so the zoom
				// is visible before the switch.
				check_time(intent);

			}
		});
		
		
		human.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				Animation animation1 = AnimationUtils.loadAnimation(MainManu.this,
						R.anim.zooming);

				v.startAnimation(animation1);
				Intent intent = new Intent(MainManu.this, Bodyfull.class);
				// Same animate-then-check_time pattern as the other buttons.
				check_time(intent);
			}
		});
		
		learnAnimals.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Animation animation1 = AnimationUtils.loadAnimation(MainManu.this,
						R.anim.zooming);

				v.startAnimation(animation1);
				Intent intent = new Intent(MainManu.this, LearnAnimals.class);
				check_time(intent);
				
			}
		});
		
		
		iv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				Animation animation1 = AnimationUtils.loadAnimation(MainManu.this,
						R.anim.zooming);

				v.startAnimation(animation1);

				Intent intent = new Intent(MainManu.this,AndroidCanvasExample.class);
				check_time(intent);

			}
		});

		iv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{

				Animation animation1 = AnimationUtils.loadAnimation(MainManu.this,
						R.anim.zooming);

				v.startAnimation(animation1);
				Intent intent = new Intent(MainManu.this,FindImage.class);
				check_time(intent);

			}
		});

		iv4.setOnClickListener(new OnClickListener() 
		{


			@Override
			public void onClick(View v)
			{

				Animation animation = AnimationUtils.loadAnimation(MainManu.this,
						R.anim.zooming);

				v.startAnimation(animation);

				Intent intent = new Intent(MainManu.this,AdditionSubtractionActivity.class);
				check_time(intent);

			}
		});
		
		// Runs once for 2 seconds; its onFinish only touches take_flag.
		myCountdownTimer1 = new CountDownTimer(2000, 1000) 
		{
            public void onTick(long millisUntilFinished) 
            {

            }

            public void onFinish()
            {
            	if (take_flag == 0)
            	{
            		take_flag = 4;
            		}

            	}
			
		}.start();
		
		
	}

	
	private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
	    try {
	        // getPackageInfo throws NameNotFoundException when the package is absent, which is
	        // mapped to false.
	        packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (NameNotFoundException e) {
	        return false;
	    }
	}
	
	public void showCoinDialog(int coins)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setIcon(R.drawable.coin);

		// Counts of 3 and 15 get fixed localized titles; any other count is formatted into an
		// English title.
		if (coins == 3)
			alertDialog.setTitle("\u09a4\u09c1\u09ae\u09bf \u09e9 \u099f\u09bf \u0995\u09df\u09c7\u09a8 \u0985\u09b0\u09cd\u099c\u09a8 \u0995\u09b0\u09c7\u099b");
		else if (coins == 15)
			alertDialog.setTitle("\u09a4\u09c1\u09ae\u09bf \u09e7\u09eb \u099f\u09bf \u0995\u09df\u09c7\u09a8 \u09ab\u09cd\u09b0\u09bf \u09aa\u09c7\u09df\u09c7\u099b");
		else
			alertDialog.setTitle("You Have Earned "+coins+ "  coins");

		// Coin.setCoin is called when the dialog is built, before and regardless of any button
		// press.
		Coin.setCoin(coins);

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"\u09a0\u09bf\u0995 \u0986\u099b\u09c7",new DialogInterface.OnClickListener()
		{
			// Each press creates a new player for the coin sound, released when the sound ends.
			public void onClick(DialogInterface dialog, int which)
			{	MediaPlayer coin = MediaPlayer.create(getApplicationContext(), R.raw.coin);
				// Each press gets its own player, which releases itself when the sound ends.
				coin.setOnCompletionListener(MediaPlayer::release);
				coin.start();
			
								
				// Dismissing right after start does not cut the sound, since the player belongs to
				// the application context.
				alertDialog.dismiss();

			}
		});

		alertDialog.show();


	}
	
	
	
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// Undoes check_time's disabling when the user comes back to the menu.
		if(iv1!=null)
		{
			iv1.setEnabled(true);
			iv2.setEnabled(true);
			iv3.setEnabled(true);
			iv4.setEnabled(true);
		}
		
	
	}
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		// Same re-enabling as onResume, without the null check.
		iv1.setEnabled(true);
		iv2.setEnabled(true);
		iv3.setEnabled(true);
		iv4.setEnabled(true);
		
		
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Runs on every start, before onResume repeats the same calls.
		iv1.setEnabled(true);
		iv2.setEnabled(true);
		iv3.setEnabled(true);
		iv4.setEnabled(true);
		
		
	}

	// Disables the menu buttons and opens the target screen after a short delay
	void check_time(final Intent i)
	{
		// Disabling blocks a second tap during the 700 ms delay from queuing another screen.
		iv1.setEnabled(false);
		iv2.setEnabled(false);
		iv3.setEnabled(false);
		iv4.setEnabled(false);
		

		// Posting on the handler field lets onDestroy remove the pending start if the menu closes
		// within the delay.
		handler.postDelayed(new Runnable()
		{  
			@Override
			public void run() 
			{
				startActivity(i);

			}
		}, 700);


	}
 
	public static Drawable getAssetImage(Context context, String filename) throws IOException
	{
		AssetManager assets = context.getResources().getAssets();
		// Files are read from the assets "drawable/" folder; a missing file makes open throw
		// IOException, which the caller handles.
		InputStream buffer = new BufferedInputStream((assets.open("drawable/" + filename)));
		// decodeStream returns null for data it cannot decode, which still yields a
		// BitmapDrawable, just with no bitmap.
		Bitmap bitmap = BitmapFactory.decodeStream(buffer);
		buffer.close();
		return new BitmapDrawable(context.getResources(), bitmap);
	}


	@Override
	protected void onDestroy()
	{
		is_active =false;
		isHomeAlive =false; 
		
		super.onDestroy();
		
		 // Cancelling stops the self-restarting ad timer; removing all messages drops any delayed
		 // startActivity from check_time.
		 myCountdownTimer.cancel();
		 handler.removeCallbacksAndMessages(null);
		 
		
	}
	
	
	
	
	
	private void showMoreApps(final Context context)
	{
		String[]  apps ={"com.melvolio.alphabet","com.melvolio.spalphabet","com.melvolio.aralphabet","com.dua.android",
	            "com.melvolio.peekaboo","com.melvolio.quranfrench","com.melvolio.logo_quiz_admob","com.melvolio.contact",
	            "com.melvolio.tassbih"};
		final String formattedDate;
		try 
		{
			Calendar cal = Calendar.getInstance();
			// "dd" is only the day of the month, e.g. "08", so the same day in two different
			// months counts as already checked.
			SimpleDateFormat sdf = new SimpleDateFormat("dd");
			formattedDate = sdf.format(cal.getTime());
			
			
			int missing=0;
			// Checked at most once per day of the month
			if (!Util.getString(context, "formattedDate").equals(formattedDate)) 
			{
		// The bound 9 matches the length of apps; the loop stops at the first package that is not
		// installed.
		for(int i=0;i<9;i++)
		{
			if(!Util.isAppInstalled(context, apps[i]))
			{
				Log.d("DREG isNotInstalled", ""+i);
				missing=1;
				break;
			}
			else
			{
				Log.d("DREG i", ""+i);
			}
		}
		
		// Today's day is stored after 5 seconds only when a package is missing. If all are
		// installed nothing is stored, so the check runs again on the next call.
		if(missing==1){
			handler1 = new Handler();
			runnable1 = new Runnable() {
				@Override
				public void run() {
					Util.putString(context, "formattedDate", formattedDate);

				}
			};
			handler1.postDelayed(runnable1, 5000);
		}
		
		
	
	}
} 
catch (Exception e) 
{
	// Any exception in the date check or the package loop is only printed, and the method returns
	// normally.
	e.printStackTrace();
}
	}
}
