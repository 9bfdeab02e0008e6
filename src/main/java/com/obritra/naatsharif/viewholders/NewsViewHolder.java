/*
 * A RecyclerView holder for news items whose views come from one of two layouts, chosen by view
 * type.
 */
package com.obritra.naatsharif.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obritra.naatsharif.R;

public class NewsViewHolder  extends RecyclerView.ViewHolder {

    public ImageView thumb;
    public TextView heading;
    public TextView description;

    public NewsViewHolder(View view , int view_type) {

        super(view);

        // Type 2 reads the first layout's ids, including the description. Every other type reads
        // the second layout's ids, so description stays null and callers must check for it before
        // setting text.
        if(view_type == 2) {
            thumb = (ImageView) view.findViewById(R.id.news_thumnail);
            heading = (TextView) view.findViewById(R.id.news_heading);
            description = (TextView) view.findViewById(R.id.news_description);
        }else{
            thumb = (ImageView) view.findViewById(R.id.new_second_thumbnail);
            heading = (TextView) view.findViewById(R.id.news_second_title);
        }

    }
}
