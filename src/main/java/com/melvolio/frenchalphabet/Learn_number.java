/*
 * Plays a spoken number lesson on a ViewFlipper of number pages, driven by horizontal swipes.
 * onCreate and each left swipe start the same kind of step: the numbered small views of a digit
 * zoom out, the large digit view slides in from the right, and two audio clips play one after the
 * other. The static players mp and mp2 are shared by every step and by onDestroy, which releases
 * whatever is still held. Left swipes read the displayed page index first to pick which step runs,
 * and only then flip the page.
 */
package com.melvolio.frenchalphabet;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

public class Learn_number extends Activity{

	/**
	 * The displayed-child index of this flipper is the only page state; onTouchEvent reads it to
	 * decide both the step to play and where to move.
	 */
	private ViewFlipper viewFlipper;
	int count=0;
	/**
	 * X position saved on ACTION_DOWN and compared on the following ACTION_UP; if an up arrives
	 * without a down, the earlier value is reused.
	 */
	private float lastX;
	/**
	 * Static Animation objects shared across all pages; the same zoomout instance is started on
	 * several views at once in each step.
	 */
	static Animation zoomin,right_left,zoomout;
	/**
	 * mp holds the first clip of a pair and mp2 the follow-up clip; both are reassigned on every
	 * step and cleared in onDestroy.
	 */
	static MediaPlayer mp,mp2;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The animations are loaded before the startAnimation calls below, which need them to be
		// non-null.
		zoomin = AnimationUtils.loadAnimation(Learn_number.this, R.anim.zoom_in_one);
		right_left = AnimationUtils.loadAnimation(Learn_number.this, R.anim.slide_in_from_right);
		zoomout=AnimationUtils.loadAnimation(Learn_number.this, R.anim.zoom_out_one);
		
		viewFlipper = this.findViewById(R.id.viewflipper);
		// The opening screen plays the same step as a left swipe from index 1, without flipping.
		findViewById(R.id.one_1).startAnimation(zoomout);
		findViewById(R.id.one).startAnimation(right_left);
		// MediaPlayer.create returns an already prepared player, so start can follow without a
		// prepare call.
		mp = MediaPlayer.create(Learn_number.this, R.raw.one_a);
		// Chains the second clip: it is only created once the first one finishes, so the two never
		// overlap.
		mp.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {

				// The finished first player is released before the second is created, so each pair
				// holds one native player at a time.
				player.release();
				mp2 = MediaPlayer.create(Learn_number.this, R.raw.b1);
				mp2.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp3) {
						// The follow-up clip releases itself; nothing is chained after it.
						mp3.release();

					}
				});
				mp2.start();

			}
		});
		// Playback starts only after the listener is attached, so the completion that triggers the
		// second clip is not missed.
		mp.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a clip still playing; releasing an already finished player again does nothing.
		if (mp != null) mp.release();
		if (mp2 != null) mp2.release();
		mp = null;
		mp2 = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {

		switch (touchevent.getAction()) {

		case MotionEvent.ACTION_DOWN: {

			// Only the down position is stored; moves in between are ignored.
			lastX = touchevent.getX();
			break;
		}

		case MotionEvent.ACTION_UP: {

			// Direction is decided only by comparing the up and down X values, with no minimum
			// distance, so a 1 px drift counts as a swipe and equal values do nothing.
			float currentX = touchevent.getX();
			Log.e("xxxxx", viewFlipper.getDisplayedChild() + "cc");

			// Swipe right
			if (lastX < currentX) {
				Log.e("xxxxx", viewFlipper.getDisplayedChild() + "cc");
				// On the first page a right swipe does nothing; break leaves the whole switch,
				// which is harmless because the left-swipe test cannot also be true.
				if (viewFlipper.getDisplayedChild() == 0)
					break;

				viewFlipper.setInAnimation(Learn_number.this,
						R.anim.slide_in_from_left);
				viewFlipper.setOutAnimation(Learn_number.this,
						R.anim.slide_out_to_right);

				// showNext raises the index by one and wraps from the last child to 0, since
				// ViewFlipper inherits ViewAnimator's wrapping.
				viewFlipper.showNext();
			}

			// Swipe left
			if (lastX > currentX) {

				// one anim
				if (viewFlipper.getDisplayedChild() == 1) {
					// Every index test in this branch reads the page shown before the flip at the
					// end, and nothing changes the index in between, so at most one step runs per
					// swipe. For example, on index 1 the one-clips play and the flipper then jumps
					// to child 9.
					findViewById(R.id.one_1).startAnimation(zoomout);
					findViewById(R.id.one).startAnimation(right_left);

					// The same clip pair as in onCreate; mp is overwritten with the new player.
					mp = MediaPlayer.create(Learn_number.this, R.raw.one_a);
					mp.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer player) {
							player.release();
							mp2 = MediaPlayer.create(Learn_number.this, R.raw.b1);
							mp2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp3) {
									mp3.release();

								}
							});
							mp2.start();

						}
					});
					mp.start();
				}
				
				// nine anim
				 if (viewFlipper.getDisplayedChild() == 2)
				 {
					 // Index 2 runs the nine step: nine numbered views zoom out, then the main
					 // view slides in and its own clip pair plays.
					 Log.e("come", "nine");
					 findViewById(R.id.nine_1).startAnimation(zoomout);
						findViewById(R.id.nine_2).startAnimation(zoomout);
						findViewById(R.id.nine_3).startAnimation(zoomout);
						findViewById(R.id.nine_4).startAnimation(zoomout);
						findViewById(R.id.nine_5).startAnimation(zoomout);
						findViewById(R.id.nine_6).startAnimation(zoomout);
						findViewById(R.id.nine_7).startAnimation(zoomout);
						findViewById(R.id.nine_8).startAnimation(zoomout);
						findViewById(R.id.nine_9).startAnimation(zoomout);
						findViewById(R.id.nine).startAnimation(right_left);
					 // The clip pair for this step follows the same create, chain and self-release
					 // pattern as the first step.
					 mp = MediaPlayer.create(Learn_number.this, R.raw.nine_a);
						mp.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer player) {
								player.release();
								mp2 = MediaPlayer.create(Learn_number.this, R.raw.c1);
								mp2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp3) {
										mp3.release();
									}
								});
								mp2.start();

							}
						});
						mp.start();
				 }
				 
				 // eight anim
				 if (viewFlipper.getDisplayedChild() == 3) {
					 // Index 3 runs the eight step with eight numbered views.
					 Log.e("come", "eight");
					 findViewById(R.id.eight_1).startAnimation(zoomout);
						findViewById(R.id.eight_2).startAnimation(zoomout);
						findViewById(R.id.eight_3).startAnimation(zoomout);
						findViewById(R.id.eight_4).startAnimation(zoomout);
						findViewById(R.id.eight_5).startAnimation(zoomout);
						findViewById(R.id.eight_6).startAnimation(zoomout);
						findViewById(R.id.eight_7).startAnimation(zoomout);
						findViewById(R.id.eight_8).startAnimation(zoomout);
						findViewById(R.id.eight).startAnimation(right_left);
						
					 mp = MediaPlayer.create(Learn_number.this, R.raw.eight_a);
						mp.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer player) {

								player.release();
								mp2 = MediaPlayer.create(Learn_number.this, R.raw.d1);
								mp2.setOnCompletionListener(new OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp3) {
										mp3.release();
									}
								});
								mp2.start();

							}
						});
						mp.start();
				 }
				 
				 // seven anim
				 if (viewFlipper.getDisplayedChild() == 4) {
					 // Index 4 runs the seven step with seven numbered views.
					 Log.e("come", "seven");
					 findViewById(R.id.seven_1).startAnimation(zoomout);
						findViewById(R.id.seven_2).startAnimation(zoomout);
						findViewById(R.id.seven_3).startAnimation(zoomout);
						findViewById(R.id.seven_4).startAnimation(zoomout);
						findViewById(R.id.seven_5).startAnimation(zoomout);
						findViewById(R.id.seven_6).startAnimation(zoomout);
						findViewById(R.id.seven_7).startAnimation(zoomout);
						
						findViewById(R.id.seven).startAnimation(right_left);
						
					 mp = MediaPlayer.create(Learn_number.this, R.raw.seven_a);
						mp.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer player) {

								player.release();
								mp2 = MediaPlayer.create(Learn_number.this, R.raw.e1);
								mp2.setOnCompletionListener(new OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp3) {
										mp3.release();
									}
								});
								mp2.start();

							}
						});
						mp.start();
				 }
				 
				
				 
				// six anim
				if (viewFlipper.getDisplayedChild() == 5) {
					 // Index 5 runs the six step with six numbered views.
					 Log.e("come", "six");
					findViewById(R.id.six_1).startAnimation(zoomout);
					findViewById(R.id.six_2).startAnimation(zoomout);
					findViewById(R.id.six_3).startAnimation(zoomout);
					findViewById(R.id.six_4).startAnimation(zoomout);
					findViewById(R.id.six_5).startAnimation(zoomout);
					findViewById(R.id.six_6).startAnimation(zoomout);
				
					
					findViewById(R.id.six).startAnimation(right_left);
					
					 mp = MediaPlayer.create(Learn_number.this, R.raw.six_a);
						mp.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer player) {

								player.release();
								mp2 = MediaPlayer.create(Learn_number.this, R.raw.f1);
								mp2.setOnCompletionListener(new OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp3) {
										mp3.release();
									}
								});
								mp2.start();

							}
						});
						mp.start();
				 }
				
				// five anim
				if (viewFlipper.getDisplayedChild() == 6) {
					 // Index 6 runs the five step with five numbered views.
					 Log.e("come", "five");
					findViewById(R.id.five_1).startAnimation(zoomout);
					findViewById(R.id.five_2).startAnimation(zoomout);
					findViewById(R.id.five_3).startAnimation(zoomout);
					findViewById(R.id.five_4).startAnimation(zoomout);
					findViewById(R.id.five_5).startAnimation(zoomout);
					
					findViewById(R.id.five).startAnimation(right_left);
					
					 mp = MediaPlayer.create(Learn_number.this, R.raw.five_a);
						mp.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer player) {
								player.release();
								player.release();
								mp2 = MediaPlayer.create(Learn_number.this, R.raw.g1);
								mp2.setOnCompletionListener(new OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp3) {
										mp3.release();
									}
								});
								mp2.start();

							}
						});
						mp.start();
				 }
				
				
				// four anim
				if (viewFlipper.getDisplayedChild() == 7) {

					// Index 7 runs the four step with four numbered views and does not log.
					findViewById(R.id.four_1).startAnimation(zoomout);
					findViewById(R.id.four_2).startAnimation(zoomout);
					findViewById(R.id.four_3).startAnimation(zoomout);
					findViewById(R.id.four_4).startAnimation(zoomout);
					
					
					findViewById(R.id.four).startAnimation(right_left);

					
					 mp = MediaPlayer.create(Learn_number.this, R.raw.four_a);
						mp.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer player) {

								player.release();
								mp2 = MediaPlayer.create(Learn_number.this, R.raw.h1);
								mp2.setOnCompletionListener(new OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp3) {
										mp3.release();
									}
								});
								mp2.start();

							}
						});
						mp.start();
				 }
				
				// three anim
				if (viewFlipper.getDisplayedChild() == 8) {
					 // Index 8 runs the three step with three numbered views.
					 Log.e("come", "three");
					findViewById(R.id.three_1).startAnimation(zoomout);
					findViewById(R.id.three_2).startAnimation(zoomout);
					findViewById(R.id.three_3).startAnimation(zoomout);
					
					
					findViewById(R.id.three).startAnimation(right_left);
					
					 mp = MediaPlayer.create(Learn_number.this, R.raw.three_a);
						mp.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer player) {

								player.release();
								mp2 = MediaPlayer.create(Learn_number.this, R.raw.i1);
								mp2.setOnCompletionListener(new OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp3) {
										mp3.release();
									}
								});
								mp2.start();

							}
						});
						mp.start();
				 }
				
				
				 // two anim
				 if (viewFlipper.getDisplayedChild() == 0)
				 {
					 // Index 0 starts its audio before the animations, unlike the other steps; the
					 // flip below then wraps from 0 to the last child.
					 mp = MediaPlayer.create(Learn_number.this, R.raw.two_a);
						mp.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer player) {

								player.release();
								mp2 = MediaPlayer.create(Learn_number.this, R.raw.j1);
								mp2.setOnCompletionListener(new OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp3) {
										mp3.release();
									}
								});
								mp2.start();

							}
						});
						mp.start();
						findViewById(R.id.two_1).startAnimation(zoomout);
						findViewById(R.id.two_2).startAnimation(zoomout);
						findViewById(R.id.two).startAnimation(right_left);
					
				 }
				
				
				

				// From index 1 a left swipe jumps straight to child 9 instead of stepping back. No
				// new in/out animations are set here, so the flipper uses whichever pair was set
				// last.
				if (viewFlipper.getDisplayedChild() == 1)
					viewFlipper.setDisplayedChild(9);
				else {
					viewFlipper.setInAnimation(Learn_number.this,
							R.anim.slide_in_from_right);
					viewFlipper.setOutAnimation(Learn_number.this,
							R.anim.slide_out_to_left);
					// showPrevious lowers the index by one, e.g. from 5 to 4, and from 0 it wraps
					// to the last child.
					viewFlipper.showPrevious();
				}
			}

			break;

		}

		}

		// Returning false reports the touch as not consumed, for both down and up events.
		return false;
	}

}
