/*
 * A RecyclerView holder that caches the image and the caption of one category list cell.
 */
package com.obritra.naatsharif.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obritra.naatsharif.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public ImageView thumb;
    public TextView text;

    public CategoryViewHolder(View v) {
        super(v);

        thumb = (ImageView) v.findViewById(R.id.category_image_list_Thumb);
        text = (TextView) v.findViewById(R.id.category_image_lsit_text);
    }

}
