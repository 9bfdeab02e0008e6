/*
 * A RecyclerView holder for category items that binds different views depending on the view type
 * it receives. Type 505 is the full category tile with a thumbnail, an opacity overlay and a
 * favorites counter, and type 404 is a "more" tile.
 */
package com.obritra.naatsharif.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obritra.naatsharif.R;

public class CategoryListViewHolder extends RecyclerView.ViewHolder {

    public ImageView thumb, opacity , favoritesImage , moreImage;
    public TextView name , favoritesNumber;
    public RelativeLayout imageLayout ;
    public LinearLayout favoritesLayout ;

    public CategoryListViewHolder(View view , int view_type) {

        super(view);

        // Fields not looked up for the given type stay null, and any type other than 505 or 404
        // leaves every field null. imageLayout is filled in both branches but from different ids,
        // so its meaning depends on the type.
        if(view_type == 505) {

            thumb = (ImageView) view.findViewById(R.id.categoryThumb);
            name = (TextView) view.findViewById(R.id.categoryName);
            opacity = (ImageView) view.findViewById(R.id.categoryThumbOpacity);
            imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
            favoritesImage = (ImageView)view.findViewById(R.id.category_favroties_image);
            favoritesNumber = (TextView)view.findViewById(R.id.category_favroties_number);
            favoritesLayout = (LinearLayout)view.findViewById(R.id.category_favroties_linear_layout);

        }else if(view_type == 404){

            imageLayout = (RelativeLayout) view.findViewById(R.id.category_more_image_layout);
            moreImage = (ImageView)view.findViewById(R.id.category_more_image);
        }



    }

}
