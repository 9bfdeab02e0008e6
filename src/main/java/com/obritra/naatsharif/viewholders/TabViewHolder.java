/*
 * A RecyclerView holder that caches the label text view of one tab entry.
 */
package com.obritra.naatsharif.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obritra.naatsharif.R;

public class TabViewHolder extends RecyclerView.ViewHolder {

    public TextView tabName;

    public TabViewHolder(View view) {

        super(view);

        tabName = (TextView)view.findViewById(R.id.tabNameTV);

    }

}
