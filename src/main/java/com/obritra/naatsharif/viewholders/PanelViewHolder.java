/*
 * A single RecyclerView holder shared by every panel layout. The constructor switches on the view
 * type and fills only the fields that layout contains. Each branch returns early, so at most one
 * group of fields is set, and any field outside that group is null. The adapter can therefore use
 * a field only after checking the same view type it inflated the layout for. Types 1 and 7 share a
 * layout, 0 is a loading row, and an unknown type leaves every view field null.
 */
package com.obritra.naatsharif.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obritra.naatsharif.R;

public class PanelViewHolder extends RecyclerView.ViewHolder {

    /**
     * Stores the view type passed to the constructor, which decides which of the fields below were
     * looked up.
     */
    int viewType;

    /**
     * These view fields are a union across all panel layouts, and each layout fills only its own
     * subset.
     */
    public RelativeLayout completePanel, panelLayout ;
    public TextView panelName , headingText , moreItemsText , shortDescription;
    public ImageView  bannerImage , firstImage , secondImage , thirdImage , fourthImage , videoImage;
    public ProgressBar progressBar;
    public RecyclerView recyclerView ;
    public LinearLayout nativeAdLayout, videoNativeAdLayout;
    public Button viewAllButton;
    /** The item touch listener the adapter last added to recyclerView, so a rebind can replace it. */
    public com.obritra.naatsharif.utilities.RecyclerItemClickListener itemClickListener;

    public PanelViewHolder(View v , int view_type) {

        super(v);

        viewType = view_type;



        // Types 1 and 7 bind the same category panel, including a nested RecyclerView and the
        // "more" text.
        if(viewType == 1 || viewType == 7){

            moreItemsText = (TextView)v.findViewById(R.id.moreItens);
            completePanel = (RelativeLayout)v.findViewById(R.id.completePanel);
            panelLayout = (RelativeLayout)v.findViewById(R.id.panelLayout);
            panelName = (TextView)v.findViewById(R.id.panelName);
            recyclerView = (RecyclerView)v.findViewById(R.id.panelCategoriesRV);
            shortDescription = (TextView)v.findViewById(R.id.panel_short_description);
            return ;
        }

        // The wallpaper panel shows four fixed images plus a banner and has no RecyclerView. Its
        // short description comes from a wallpaper-specific id, and panelLayout and panelName stay
        // null.
        if(viewType == 5){
            completePanel = (RelativeLayout)v.findViewById(R.id.completePanel);
            headingText = (TextView)v.findViewById(R.id.panel_row_text_heading);
            shortDescription = (TextView)v.findViewById(R.id.wallpaper_panel_short_description);
            firstImage = (ImageView)v.findViewById(R.id.panel_row_first_image);
            secondImage = (ImageView)v.findViewById(R.id.panel_row_second_image);
            thirdImage = (ImageView)v.findViewById(R.id.panel_row_third_image);
            fourthImage = (ImageView)v.findViewById(R.id.panel_row_forth_image);
            bannerImage = (ImageView)v.findViewById(R.id.panel_row_banner_image);
            return ;
        }

        // The audio panel adds a view-all button, and its list comes from audio_panel_RV.
        if(viewType == 4){
            completePanel = (RelativeLayout)v.findViewById(R.id.completePanel);
            panelLayout = (RelativeLayout)v.findViewById(R.id.panelLayout);
            panelName = (TextView)v.findViewById(R.id.panelName);
            recyclerView = (RecyclerView)v.findViewById(R.id.audio_panel_RV);
            shortDescription = (TextView)v.findViewById(R.id.panel_short_description);
            viewAllButton = (Button)v.findViewById(R.id.audio_panel_view_all_btn);
            return ;
        }

        // The video panel shows a single image and a native ad container, with no RecyclerView.
        if(viewType == 3){
            completePanel = (RelativeLayout)v.findViewById(R.id.completePanel);
            panelLayout = (RelativeLayout)v.findViewById(R.id.panelLayout);
            panelName = (TextView)v.findViewById(R.id.panelName);
            shortDescription = (TextView)v.findViewById(R.id.panel_short_description);
            videoImage = (ImageView)v.findViewById(R.id.video_panel_imageview);
            videoNativeAdLayout = (LinearLayout)v.findViewById(R.id.video_panel_native_ad);
            return ;
        }

        // The first news panel has no short description, so shortDescription stays null for type
        // 2.
        if(viewType == 2){
            completePanel = (RelativeLayout)v.findViewById(R.id.completePanel);
            panelLayout = (RelativeLayout)v.findViewById(R.id.panelLayout);
            panelName = (TextView)v.findViewById(R.id.panelName);
            recyclerView = (RecyclerView)v.findViewById(R.id.news_panel_RV);
            nativeAdLayout = (LinearLayout)v.findViewById(R.id.news_one_panel_native_ad);
            return ;
        }

        // Uses the same news_panel_RV id as type 2 but a second native ad id. It looks that ad up
        // through itemView, which after super(v) is the same view as v.
        if(viewType == 6){
            completePanel = (RelativeLayout)v.findViewById(R.id.completePanel);
            panelLayout = (RelativeLayout)v.findViewById(R.id.panelLayout);
            panelName = (TextView)v.findViewById(R.id.panelName);
            recyclerView = (RecyclerView)v.findViewById(R.id.news_panel_RV);
            shortDescription = (TextView)v.findViewById(R.id.panel_short_description);
            nativeAdLayout = (LinearLayout)itemView.findViewById(R.id.news_two_panel_native_ad);
            return ;
        }

        // The loading row holds only a progress bar.
        if(viewType == 0){
            progressBar = (ProgressBar)v.findViewById(R.id.progressBar1);
            return ;
        }

        // Matches the type 1 and 7 fields, except that the list comes from tabsRecyclerView.
        if(viewType == 8){
            moreItemsText = (TextView)v.findViewById(R.id.moreItens);
            completePanel = (RelativeLayout)v.findViewById(R.id.completePanel);
            panelLayout = (RelativeLayout)v.findViewById(R.id.panelLayout);
            panelName = (TextView)v.findViewById(R.id.panelName);
            recyclerView = (RecyclerView)v.findViewById(R.id.tabsRecyclerView);
            shortDescription = (TextView)v.findViewById(R.id.panel_short_description);
            return ;
        }


    }
}
