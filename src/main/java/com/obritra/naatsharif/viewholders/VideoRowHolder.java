/*
 * Caches the description, title, thumbnail and like button of a video list row in plain fields. It
 * is not a RecyclerView holder, and a missing id leaves its field null.
 */
package com.obritra.naatsharif.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obritra.naatsharif.R;

public class VideoRowHolder {
	
	public ImageView thumb;
	public TextView title;
	public TextView description;
    public ImageView likeButton;
	public VideoRowHolder(View row) {
		description = (TextView) row.findViewById(R.id.videoDiscription);
		title = (TextView) row.findViewById(R.id.videoTitle);
		thumb = (ImageView) row.findViewById(R.id.videoThumb);
        likeButton = (ImageView) row.findViewById(R.id.videoList_Item_like);
	}
	
}
