/*
 * Looks up six child views of a list row once, in the constructor, so callers can reach them
 * through fields instead of repeating findViewById. It is a plain object, not a RecyclerView
 * holder, and any id absent from the row leaves its field null.
 */
package com.obritra.naatsharif.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obritra.naatsharif.R;

public class AudioRowHolder {

	public ImageView thumb;
    public ImageView playButton;
    public TextView text;
	public ImageView likeButton;
    public LinearLayout layout;
    public ImageView addToQueueButton;

    public AudioRowHolder(View row) {
		thumb = (ImageView) row.findViewById(R.id.audioThumb);
		playButton = (ImageView) row.findViewById(R.id.audio_List_Item_play);
		text = (TextView) row.findViewById(R.id.audioText);
        likeButton = (ImageView) row.findViewById(R.id.audio_List_Item_like);
        layout=(LinearLayout) row.findViewById(R.id.audioItemLayout);
        addToQueueButton = (ImageView) row.findViewById(R.id.audio_List_Item_addtoqueue);
	}

}
