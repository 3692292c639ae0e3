/*
 * Supplies cells that each show one drawable resource id from image_id, reusing inflated cells
 * through an HViewHolder kept as the view's tag.
 */
package com.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvolio.frenchalphabet.R;
import com.melvolio.frenchalphabet.WordList.HViewHolder;

import java.util.ArrayList;

public class Adapter extends BaseAdapter {

    LayoutInflater inflater;
    ArrayList<Integer> image_id;
    int pos;
    HViewHolder holder;


    /**
     * The raw list must hold Integer resource ids; any other element fails when getView reads it.
     */
    public Adapter(Context context, ArrayList image_id) {

        inflater = LayoutInflater.from(context);
        this.image_id = image_id;
    }

    @Override
    public int getCount() {
        return image_id.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the resource id at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // pos and holder keep only the values of the latest call.
        this.pos = position;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.per_word_1,null);
            holder = new HViewHolder();
            convertView.setTag(holder);
        }
        else{
            holder = (HViewHolder) convertView.getTag();
        }

        // The image view is looked up again on every call, for recycled and new cells alike.
        holder.img = convertView.findViewById(R.id.each_word);
        holder.img.setImageResource(image_id.get(position));



        return convertView;
    }

}
