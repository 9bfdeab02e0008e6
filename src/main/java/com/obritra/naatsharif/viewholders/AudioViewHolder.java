/*
 * A RecyclerView holder for an audio row that resolves the thumbnail, play button, text and like
 * button when it is created. It uses the same ids as AudioRowHolder but does not include the
 * layout or the add-to-queue button.
 */
package com.obritra.naatsharif.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obritra.naatsharif.R;

public class AudioViewHolder extends RecyclerView.ViewHolder {

    public ImageView thumb;
    public ImageView playButton;
    public TextView text;
    public ImageView likeButton;

    public AudioViewHolder(View v) {
        super(v);

        thumb = (ImageView) v.findViewById(R.id.audioThumb);
        playButton = (ImageView) v.findViewById(R.id.audio_List_Item_play);
        text = (TextView) v.findViewById(R.id.audioText);
        likeButton = (ImageView) v.findViewById(R.id.audio_List_Item_like);


    }
}
