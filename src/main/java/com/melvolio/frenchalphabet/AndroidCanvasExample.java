/*
 * A full-screen tracing screen. It loads the first column of every bn_word row into the static
 * word_list, sorts it, and then either trims it or swaps it for the digits 0–9 when
 * NumberManu.flag_for_write is set. It then hands the buttons over to the CanvasView's next, back
 * and clear actions. word_list and draw_char are public static, so other classes can read what
 * this screen chose.
 */
package com.melvolio.frenchalphabet;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.database.DataAdapter;
import com.ui.AdUtils;

import java.util.ArrayList;
import java.util.Collections;

public class AndroidCanvasExample extends Activity {

	static ImageView dust;
	private CanvasView customCanvas;
	public static ArrayList<String> word_list = new ArrayList<String>();
	Cursor c;
	public static char draw_char;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView below, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Bundle bundle = getIntent().getExtras();

		DataAdapter mDbHelper = new DataAdapter(this);
		// The adapter requires this order: create, open, then query.
		mDbHelper.createDatabase();
		mDbHelper.open();
		Cursor cursor = mDbHelper.getTestData();
		word_list.clear();
		Log.e("Total", "" + cursor.getCount());
		// moveToFirst rewinds the cursor that getTestData had already advanced, so the first row
		// is kept. An empty table adds nothing.
		if (cursor.moveToFirst()) {
			if (cursor != null) {
				do {
					word_list.add(cursor.getString(0).toString());

					Log.e("kamen", "" + cursor.getString(0).toString());
				} while (cursor.moveToNext());
				Log.e("kamen", "wordlist length: " + word_list.size());
			}
		}
		cursor.close();
		mDbHelper.close();

		Collections.sort(word_list);
		// After sorting, a list of more than 55 entries loses its first 10. For example, 60 words
		// leave 50, starting from the eleventh in sorted order; a list of 55 or fewer is kept
		// whole.
		if (word_list.size() > 55) {
			for (int i = 0; i < 10; i++) {
				word_list.remove(0);
			}
		}
		if (bundle != null) {
			draw_char = bundle.getChar("draw");
			Log.e("Now", "" + draw_char);
		}
		// The flag is cleared at once, so only this launch gets digits. Resetting
		// CanvasView.position starts the canvas at "0".
		if (NumberManu.flag_for_write == 1) {
			NumberManu.flag_for_write = 0;
			CanvasView.position = 0;
			word_list.clear();
			word_list.add("0");
			word_list.add("1");
			word_list.add("2");
			word_list.add("3");
			word_list.add("4");
			word_list.add("5");
			word_list.add("6");
			word_list.add("7");
			word_list.add("8");
			word_list.add("9");
		}

		setContentView(R.layout.drawing_screen);
		dust = findViewById(R.id.button34);
		// The clear button starts hidden; its click listener clears the canvas.
		dust.setVisibility(View.INVISIBLE);
		customCanvas = findViewById(R.id.signature_canvas);

		findViewById(R.id.button1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.startAnimation(AnimationUtils.loadAnimation(
								AndroidCanvasExample.this, R.anim.zooming));
						customCanvas.next();
					}
				});

		dust.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(
						AndroidCanvasExample.this, R.anim.zooming));
				customCanvas.clearScreen();
			}
		});

		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.startAnimation(AnimationUtils.loadAnimation(
								AndroidCanvasExample.this, R.anim.zooming));
						customCanvas.back();
					}
				});

		AdUtils.showBannerAd(this);
		AdUtils.adLoadMethod(this);
	}

	public void next(View v) {
		customCanvas.next();
	}

	public void clearHits(View v) {
		customCanvas.clearHint();
	}

	public void clearScreen(View v) {
		customCanvas.clearScreen();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop means the screen is not kept once it is hidden and is rebuilt on the
		// next launch.
		finish();
	}

	@Override
	public void onBackPressed() {
		// The ad hook runs before the default back handling closes the activity.
		AdUtils.backPressedAddShowMethod(this);
		super.onBackPressed();
	}
}
