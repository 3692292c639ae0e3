/*
 * Shows the 26 letter pictures twice, in a sound grid and a word grid, and plays a raw clip when a
 * cell is tapped. onCreate refills the static lists in Alphabt with drawables b_1 to b_26. The
 * word grid's adapter reads image_id and the sound grid's reads image_id_o. Both click listeners
 * map a cell position to the raw resource named b_(pos+1), and both go through the one clickable
 * flag, so a tap is ignored while a clip is playing. The image button starts another copy of this
 * same screen.
 */
package com.melvolio.frenchalphabet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class WordList extends Activity {


	ImageView rawAlphabetButton, firstButton;
	GridView soundGridView; 
	GridView wordGridView;	
	ArrayList<String> word;
	/**
	 * Holds the player from the latest tap; each tap replaces it, and the completion listener
	 * releases the one that finished.
	 */
	MediaPlayer mediaPlayer = null;
    AdRequest adRequest;
    ArrayList<Integer> audio = new ArrayList<Integer>();
    Typeface type;
    HAdapter wordAdapter; 
    /**
     * Shared by both grids, so only one clip can be started at a time; the completion listener,
     * or a clip that cannot be created, sets it back to true.
     */
    private boolean clickable;

   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.all_alph_grid_screen);
		
		clickable = true;
		
		soundGridView= findViewById(R.id.gridView1);
		wordGridView= findViewById(R.id.gridView2);
		rawAlphabetButton= findViewById(R.id.button2);
		
		
		word = new ArrayList<String>();
		// Both lists are static and are cleared here, so reopening the screen refills each with
		// exactly 26 entries instead of adding a second copy.
		Alphabt.image_id.clear();
		Alphabt.image_id_o.clear();
		
		
		Alphabt.image_id.add(R.drawable.b_1);
		Alphabt.image_id.add(R.drawable.b_2);
		Alphabt.image_id.add(R.drawable.b_3);
		Alphabt.image_id.add(R.drawable.b_4);
		Alphabt.image_id.add(R.drawable.b_5);
		Alphabt.image_id.add(R.drawable.b_6);
		Alphabt.image_id.add(R.drawable.b_7);
		Alphabt.image_id.add(R.drawable.b_8);
		Alphabt.image_id.add(R.drawable.b_9);
		Alphabt.image_id.add(R.drawable.b_10);
		Alphabt.image_id.add(R.drawable.b_11);
        Alphabt.image_id.add(R.drawable.b_12);
        Alphabt.image_id.add(R.drawable.b_13);
		Alphabt.image_id.add(R.drawable.b_14);
		Alphabt.image_id.add(R.drawable.b_15);
        Alphabt.image_id.add(R.drawable.b_16);
        Alphabt.image_id.add(R.drawable.b_17);
		Alphabt.image_id.add(R.drawable.b_18);
		Alphabt.image_id.add(R.drawable.b_19);
        Alphabt.image_id.add(R.drawable.b_20);
        Alphabt.image_id.add(R.drawable.b_21);
		Alphabt.image_id.add(R.drawable.b_22);
		Alphabt.image_id.add(R.drawable.b_23);
		Alphabt.image_id.add(R.drawable.b_24);
        Alphabt.image_id.add(R.drawable.b_25);
        Alphabt.image_id.add(R.drawable.b_26);

		// The sound grid shows the same letters, so its cell i also plays b_(i+1).
		for(int i = 0; i<Alphabt.image_id.size();i++){
			Alphabt.image_all.add(Alphabt.image_id.get(i));
			Alphabt.image_id_o.add(Alphabt.image_id.get(i));
		}
	

		// Both lists hold the same 26 ids, so the two grids show the same pictures in the same
		// order.
		wordAdapter = new HAdapter(this);
		HAdapter_1 soundAdapter = new HAdapter_1(this);
		
		soundGridView.setAdapter(soundAdapter);
		wordGridView.setAdapter(wordAdapter);


		soundGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int pos,long id)
			{
				// A tap while the flag is false is dropped with no feedback; the flag is shared
				// with the word grid, so a clip started from either grid blocks both.
				if(clickable){
					clickable=false;
		            item.setSelected(true);

					int resId;
					
					// Positions start at 0 but clip names start at b_1: the first cell (pos 0)
					// looks up raw/b_1 and the last (pos 25) raw/b_26.
					String uri = "b_"+(pos+1);
					
					// getIdentifier resolves the name at run time in the app's own package, so the
					// raw folder must hold files named b_1 to b_26.
					resId = getResources().getIdentifier(uri, "raw", getApplicationInfo().packageName);
					mediaPlayer = MediaPlayer.create(getApplicationContext(), resId);
					if ( mediaPlayer != null) {
						mediaPlayer.start();
						// Clearing the flag and releasing this player when the clip ends is what
						// lets the next tap create a new one.
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								clickable = true;
								mp.release();
							}
						});
						

					} else {
						// Without this the flag would stay false and every later tap in both grids
						// would be ignored.
						clickable = true;
					}
			

				}

			}

		});

		// Same lookup as the sound grid: cell pos plays raw b_(pos+1) under the same clickable
		// gate.
		wordGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int pos,long id)
			{
				if(clickable){
					clickable=false;
					item.setSelected(true);
					int position=pos+1;
					// Prints the 1-based clip number, e.g. 3 for the third cell.
					System.out.println("json position "+position);
					int resId;

					String uri = "b_"+position;

					resId = getResources().getIdentifier(uri, "raw", getApplicationInfo().packageName);
					mediaPlayer = MediaPlayer.create(getApplicationContext(), resId);
					if ( mediaPlayer != null) {
						mediaPlayer.start();
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {


							@Override
							public void onCompletion(MediaPlayer mp) {
								clickable = true;
								mp.release();
							}
						});


					} else {
						clickable = true;
					}



				}

			}

		});

		rawAlphabetButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the alphabet grid again on top of this screen, which stays on the back stack.
				Intent in = new Intent(WordList.this, WordList.class);
				startActivity(in);
			}

		});

		
	}
	
	
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}   

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player from the latest tap, if one was created.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	/**
	 * Kept in each cell view's tag so a recycled view can reach its picture view.
	 */
	public static class HViewHolder {
		public ImageView img;

	}


	/**
	 * Feeds the word grid: one cell per entry in Alphabt.image_id, each showing that drawable.
	 */
	class HAdapter extends BaseAdapter {
		LayoutInflater inflater;
		int pos;
		HViewHolder holder;

		public HAdapter(Context c) {
			this.inflater = LayoutInflater.from(c);
		}
	
		public int getCount() {
			return Alphabt.image_id.size();
		}
	
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates per_word_1 only when no recycled view is given; otherwise it takes the holder
		 * from the view's tag, then sets the picture for this position.
		 */
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			pos = position;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.per_word_1 , null);
				convertView.setTag(holder = new HViewHolder());
			} else {
				holder = (HViewHolder) convertView.getTag();
			}
			holder.img = convertView.findViewById(R.id.each_word);

			holder.img.setImageResource(Alphabt.image_id.get(position));

			return convertView;
		}
		/**
		 * Lets callers redraw the grid after Alphabt.image_id changes.
		 */
		void notif_whenchange(){
			notifyDataSetChanged();		
		}

		
	}

	/**
	 * Same as HAdapter but backed by Alphabt.image_id_o, for the sound grid.
	 */
	class HAdapter_1 extends BaseAdapter {
		LayoutInflater inflater;
		int pos;
		HViewHolder holder;

		public HAdapter_1(Context c) {
			this.inflater = LayoutInflater.from(c);
		}
	
		public int getCount() {
			return Alphabt.image_id_o.size();
		}
	
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}
	
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			pos = position;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.per_word_1 , null);
				convertView.setTag(holder = new HViewHolder());
			} else {
				holder = (HViewHolder) convertView.getTag();
			}
			holder.img = convertView.findViewById(R.id.each_word);

			holder.img.setImageResource(Alphabt.image_id_o.get(position));

			return convertView;
		}
		void notif_whenchange(){
			notifyDataSetChanged();		
		}
	
	}


}
