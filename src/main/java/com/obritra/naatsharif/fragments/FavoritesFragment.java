/*
 * Builds the favorites screen from the rows that LikesDatabase returns, splitting them by category
 * type into video, audio, wallpaper and document sections. onCreateView binds the views, hides
 * every section, sets up interstitial and banner ads from the stored AdSettings, then fills the
 * four lists and shows only the non-empty sections. Each shown section gets a grid of at most six
 * items and a tab button that opens DetailFavrotiesActivity with that section's full list. The ad
 * object chosen during setup is passed into every grid adapter, so ad setup must finish before any
 * section is shown.
 */
package com.obritra.naatsharif.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obritra.naatsharif.Activities.DetailFavrotiesActivity;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.adapters.CategoryAdapter;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.ExpandableHeightGridView;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

public class FavoritesFragment extends Fragment {

    /**
     * Created in onCreateView and read once there; the screen does not refresh later when
     * favorites change.
     */
    private LikesDatabase favoritesStore;
    private LinearLayout tabButtons;
    private Typeface typeface;

    private LinearLayout videoGridTitle;
    private ExpandableHeightGridView videoGrid;
    private TextView videoHeading;

    private LinearLayout audioGridTitle;
    private ExpandableHeightGridView audioGrid;
    private TextView audioHeading;

    private LinearLayout wallpaperGridTitle;
    private ExpandableHeightGridView wallpaperGrid;
    private TextView wallpaperHeading;

    private LinearLayout pdfGridTitle;
    private ExpandableHeightGridView pdfGrid;
    private TextView pdfHeading;

    /**
     * The four section lists are created anew in onCreateView before they are filled, so
     * rebuilding the view does not add the same favorites twice.
     */
    private ArrayList<Category> documentList;
    private ArrayList<Category> videoList;
    private ArrayList<Category> audioList;
    private ArrayList<Category> wallpaperList;
    private Button videosButton;
    private Button audioButton;
    private Button wallpapersButton;
    private Button documentsButton;
    private LinearLayout bottomAdLayout;
    private AdSettings adSettings;
    private InterstitialAdHelper adLoader;
    /**
     * Stays null unless interstitials are on and their type is the StartApp one; every adapter
     * gets this value as it stands.
     */
    private StartAppAd startAppAd = null;

    public FavoritesFragment() {

    }

    /**
     * Needs audioList to be filled and the views bound. Each call also adds one more Audio tab
     * button to tabButtons.
     */
    public void showAudio() {
        audioGridTitle.setVisibility(View.VISIBLE);
        audioGrid.setVisibility(View.VISIBLE);
        addAudioButton();
        CategoryAdapter arrayAdapter;

        // With 8 audio favorites the grid gets firstSix, so items 0 to 5 show and the tab button
        // still passes all 8; with exactly 6, the whole list goes straight to the adapter.
        if (audioList.size() > 6) {
            ArrayList<Category> tempFavs = firstSix(audioList);
            arrayAdapter = new CategoryAdapter(tempFavs, getContext(), getActivity(), startAppAd, true);
        } else {
            arrayAdapter = new CategoryAdapter(audioList, getContext(), getActivity(), startAppAd, true);
        }
        audioHeading.setTypeface(typeface);
        audioGrid.setAdapter(arrayAdapter);
        audioGrid.setExpanded(true);
    }

    public void showWallpapers() {
        wallpaperGridTitle.setVisibility(View.VISIBLE);
        wallpaperGrid.setVisibility(View.VISIBLE);
        addWallpapersButton();
        CategoryAdapter arrayAdapter;

        if (wallpaperList.size() > 6) {
            ArrayList<Category> tempFavs = firstSix(wallpaperList);
            arrayAdapter = new CategoryAdapter(tempFavs, getContext(), getActivity(), startAppAd, true);
        } else {
            arrayAdapter = new CategoryAdapter(wallpaperList, getContext(), getActivity(), startAppAd, true);
        }
        wallpaperHeading.setTypeface(typeface);
        wallpaperGrid.setAdapter(arrayAdapter);
        wallpaperGrid.setExpanded(true);
    }

    public void showDocuments() {
        pdfGridTitle.setVisibility(View.VISIBLE);
        pdfGrid.setVisibility(View.VISIBLE);
        addDocumentsButton();
        CategoryAdapter arrayAdapter;


        if (documentList.size() > 6) {
            ArrayList<Category> tempFavs = firstSix(documentList);
            arrayAdapter = new CategoryAdapter(tempFavs, getContext(), getActivity(), startAppAd, true);
        } else {
            arrayAdapter = new CategoryAdapter(documentList, getContext(), getActivity(), startAppAd, true);
        }

        pdfHeading.setTypeface(typeface);
        pdfGrid.setAdapter(arrayAdapter);
        pdfGrid.setExpanded(true);
    }

    public void addVideosButton() {
        videosButton = new Button(getActivity());
        // View.setBackground exists only from API 16, so on older devices the button keeps its
        // default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            videosButton.setBackground(getResources().getDrawable(R.drawable.fav_frag_btn_bg));
        }
        videosButton.setText("Videos");
        videosButton.setTypeface(typeface);
        videosButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        videosButton.setTextColor(getResources().getColor(R.color.White));
        // The height is 35dp turned into pixels for this screen, while setMargins takes the 2 as
        // raw pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) AppUtils.dpToPx(35, getContext()));
        layoutParams.setMargins(2, 2, 2, 2);
        videosButton.setLayoutParams(layoutParams);
        // Buttons are appended in the order the show methods run, which onCreateView fixes as
        // videos, audio, wallpaper, documents.
        tabButtons.addView(videosButton);
        videosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the field when clicked and passes the untrimmed list, so the
                // detail screen shows every video favorite, not just the six in the grid.
                openDetailActivity(videoList);
            }
        });
    }

    public void addAudioButton() {
        audioButton = new Button(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            audioButton.setBackground(getResources().getDrawable(R.drawable.fav_frag_btn_bg));
        }
        audioButton.setText("Audio");
        audioButton.setTypeface(typeface);
        audioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        audioButton.setTextColor(getResources().getColor(R.color.White));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) AppUtils.dpToPx(35, getContext()));
        layoutParams.setMargins(2, 2, 2, 2);
        audioButton.setLayoutParams(layoutParams);
        tabButtons.addView(audioButton);
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetailActivity(audioList);
            }
        });
    }

    public void addWallpapersButton() {
        wallpapersButton = new Button(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            wallpapersButton.setBackground(getResources().getDrawable(R.drawable.fav_frag_btn_bg));
        }
        wallpapersButton.setText("Wallpaper");
        wallpapersButton.setTypeface(typeface);
        wallpapersButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        wallpapersButton.setTextColor(getResources().getColor(R.color.White));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) AppUtils.dpToPx(35, getContext()));
        layoutParams.setMargins(2, 2, 2, 2);
        wallpapersButton.setLayoutParams(layoutParams);
        tabButtons.addView(wallpapersButton);
        wallpapersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetailActivity(wallpaperList);
            }
        });
    }

    public void addDocumentsButton() {
        documentsButton = new Button(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            documentsButton.setBackground(getResources().getDrawable(R.drawable.fav_frag_btn_bg));
        }
        documentsButton.setText("Documents");
        documentsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        documentsButton.setTypeface(typeface);
        documentsButton.setTextColor(getResources().getColor(R.color.White));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) AppUtils.dpToPx(35, getContext()));
        layoutParams.setMargins(2, 2, 2, 2);
        documentsButton.setLayoutParams(layoutParams);
        tabButtons.addView(documentsButton);
        documentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetailActivity(documentList);
            }
        });
    }

    /**
     * Each category is tested against all four types and added wherever it matches; one whose type
     * matches none is dropped, and duplicates in the input are kept as many times as they appear.
     */
    public void distributeFavorites(ArrayList<Category> arrayList) {
        for (Category category : arrayList) {
            if (category.getType() == CategoryType.VIDEO) {
                videoList.add(category);
            }
            if (category.getType() == CategoryType.AUDIO) {
                audioList.add(category);
            }
            if (category.getType() == CategoryType.WALLPAPER) {
                wallpaperList.add(category);
            }
            if (category.getType() == CategoryType.PDF) {
                documentList.add(category);
            }
        }
    }

    /**
     * Must run before hideAllSections and any show method, because those use only the fields
     * assigned here.
     */
    public void bindViews(View convertView) {
        tabButtons = (LinearLayout) convertView.findViewById(R.id.fav_tab_buttons);
        bottomAdLayout = (LinearLayout) convertView.findViewById(R.id.fav_bottom_ad_linear_layout);

        videoGridTitle = (LinearLayout) convertView.findViewById(R.id.video_grid_title);
        videoGrid = (ExpandableHeightGridView) convertView.findViewById(R.id.video_grid);
        videoHeading = (TextView) convertView.findViewById(R.id.video_grid_heading);

        audioGridTitle = (LinearLayout) convertView.findViewById(R.id.audio_grid_title);
        audioGrid = (ExpandableHeightGridView) convertView.findViewById(R.id.audio_grid);
        audioHeading = (TextView) convertView.findViewById(R.id.audio_grid_heading);

        wallpaperGridTitle = (LinearLayout) convertView.findViewById(R.id.wallpaper_grid_title);
        wallpaperGrid = (ExpandableHeightGridView) convertView.findViewById(R.id.wallpaper_grid);
        wallpaperHeading = (TextView) convertView.findViewById(R.id.wallpaper_grid_heading);

        pdfGridTitle = (LinearLayout) convertView.findViewById(R.id.pdf_grid_title);
        pdfGrid = (ExpandableHeightGridView) convertView.findViewById(R.id.pdf_grid);
        pdfHeading = (TextView) convertView.findViewById(R.id.pdf_grid_heading);
    }

    /**
     * The list travels under the key "categories" as a parcelable extra, so the detail activity
     * gets it in serialized form, not this fragment's list object.
     */
    void openDetailActivity(ArrayList<Category> categories) {
        Intent intent = new Intent(getContext(), DetailFavrotiesActivity.class);
        intent.putParcelableArrayListExtra("categories", categories);
        startActivity(intent);
    }

    /**
     * Needs at least six entries: callers call it only when the size is over six, and a shorter
     * list would throw IndexOutOfBoundsException at get(i). The new list holds the same Category
     * objects as the input.
     */
    public ArrayList<Category> firstSix(ArrayList<Category> categories) {
        ArrayList<Category> newCats = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            newCats.add(categories.get(i));
        }
        return newCats;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_favorites, container, false);
        // The one Typeface loaded here is shared by the section headings and every tab button
        // created later.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Fonts/Lato-Regular.ttf");

        bindViews(convertView);
        hideAllSections();

        favoritesStore = new LikesDatabase(getContext());
        adSettings = AppUtils.getObject(getContext(), AppConfig.prefsFileName, "adsensaccess", AdSettings.class);
        // AdMob interstitials are loaded here, ahead of use; for StartApp only the ad object is
        // made, and it reaches the grids through the adapters.
        if (adSettings.isInterstitialEnabled()) {
            if (adSettings.getInterstitialType() == TypeIds.admobAdType) {
                adLoader = new InterstitialAdHelper(getActivity());
                adLoader.loadAd();
            } else if (adSettings.getInterstitialType() == TypeIds.startAppAdType) {
                startAppAd = StartAppAdFactory.createStartAppAd(getContext());
            }
        }

        // A banner type that matches neither known id leaves the bottom ad layout empty.
        if (adSettings.isBannerEnabled()) {
            if (adSettings.getBannerType() == TypeIds.admobAdType) {
                bottomAdLayout.addView(AdViewFactory.createAdMobBanner(getContext()));
            } else if (adSettings.getBannerType() == TypeIds.startAppAdType) {
                bottomAdLayout.addView(AdViewFactory.createStartAppBanner(getContext()));
            }
        }

        // The lists must exist before distributeFavorites adds to them; they are made after ad
        // setup so that startAppAd is already set when sections are built.
        videoList = new ArrayList<>();
        audioList = new ArrayList<>();
        documentList = new ArrayList<>();
        wallpaperList = new ArrayList<>();

        // Empty sections stay hidden from hideAllSections and get no tab button, so with no
        // favorites the screen shows neither grids nor buttons.
        ArrayList<Category> favorites = favoritesStore.getFavorites();
        distributeFavorites(favorites);
        if (videoList != null && videoList.size() > 0) {
            showVideos();
        }
        if (audioList != null && audioList.size() > 0) {
            showAudio();
        }
        if (wallpaperList != null && wallpaperList.size() > 0) {
            showWallpapers();
        }
        if (documentList != null && documentList.size() > 0) {
            showDocuments();
        }

        return convertView;
    }

    /**
     * Hides the title and grid of each of the four sections; the show methods later make visible
     * only those that have items.
     */
    public void hideAllSections() {
        videoGridTitle.setVisibility(View.GONE);
        videoGrid.setVisibility(View.GONE);
        audioGrid.setVisibility(View.GONE);
        audioGridTitle.setVisibility(View.GONE);
        wallpaperGridTitle.setVisibility(View.GONE);
        wallpaperGrid.setVisibility(View.GONE);
        pdfGridTitle.setVisibility(View.GONE);
        pdfGrid.setVisibility(View.GONE);
    }

    /**
     * Works like the other show methods: with 10 video favorites the grid gets items 0 to 5, while
     * the Videos button opens all 10.
     */
    public void showVideos() {
        videoGridTitle.setVisibility(View.VISIBLE);
        videoGrid.setVisibility(View.VISIBLE);
        addVideosButton();
        CategoryAdapter arrayAdapter;

        if (videoList.size() > 6) {
            ArrayList<Category> tempFavs = firstSix(videoList);
            arrayAdapter = new CategoryAdapter(tempFavs, getContext(), getActivity(), startAppAd, true);
        } else {
            arrayAdapter = new CategoryAdapter(videoList, getContext(), getActivity(), startAppAd, true);
        }
        videoHeading.setTypeface(typeface);
        videoGrid.setAdapter(arrayAdapter);
        videoGrid.setExpanded(true);

    }
}
