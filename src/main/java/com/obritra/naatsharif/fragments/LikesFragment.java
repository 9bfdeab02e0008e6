/*
 * Builds the screen that lists the user's liked items, split into video, audio, PDF and wallpaper
 * sections. onCreateView reads every like from LikesDatabase, sorts them into four lists with
 * groupLikesByType and hides all sections. It then calls a show method for each non-empty list;
 * that method shows the section, previews at most four items and adds a matching tab button. Taps
 * on items go through launchWithAd, which may show an AdMob interstitial before opening the detail
 * screen. "View all" and tab taps go to openLikeList, which passes a whole list to
 * LikeDetailActivity.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obritra.naatsharif.Activities.DailyMotionPlayerPage;
import com.obritra.naatsharif.Activities.DetailPDFActivityTwo;
import com.obritra.naatsharif.Activities.DetailWallpaperScreenActivity;
import com.obritra.naatsharif.Activities.LikeDetailActivity;
import com.obritra.naatsharif.Activities.YouTubeFullPagePlayerActivity;
import com.obritra.naatsharif.Activities.YouTubePlayerWebviewActivity;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.adapters.AudioListAdapter;
import com.obritra.naatsharif.adapters.PdfListAdapter;
import com.obritra.naatsharif.adapters.VideoListAdapter;
import com.obritra.naatsharif.adapters.LikeWallpaperAdapter;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.LikeItem;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.ApiConstants;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.ExpandableHeightGridView;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

public class LikesFragment extends Fragment {

    private ExpandableHeightGridView wallpaperGrid;
    private Typeface typeface;
    /**
     * The four per-type lists are filled once by groupLikesByType, then read by the show methods
     * and by the tab-button click handlers, which always pass the full list rather than the
     * four-item preview.
     */
    private ArrayList<LikeItem> videoLikes;
    private ArrayList<LikeItem> audioLikes;
    private ArrayList<LikeItem> wallpaperLikes;
    private ArrayList<LikeItem> pdfLikes;
    private TextView videoHeading;
    /**
     * Read once in onCreateView through getLikes(); nothing in this class writes back to it.
     */
    private LikesDatabase database;
    private ListView videoListView;
    private Button videoViewAllButton;
    private LinearLayout videoTitleLayout;
    private TextView audioHeading;
    private ListView audioListView;
    private Button audioViewAllButton;
    private LinearLayout audioTitleLayout;
    private TextView pdfHeading;
    private LinearLayout pdfTitleLayout;
    private ListView pdfListView;
    private Button pdfViewAllButton;
    private Button wallpaperViewAllButton;
    private TextView wallpaperHeading;
    private LinearLayout wallpaperTitleLayout;
    private LinearLayout bottomLayout;
    private LinearLayout tabButtonsLayout;
    private Button videosTabButton;
    private Button audioTabButton;
    private Button wallpaperTabButton;
    private Button documentsTabButton;
    /**
     * Loaded from shared preferences in onCreateView; chooses both the interstitial network and
     * the banner network.
     */
    private AdSettings adsConfig;
    /**
     * Stays null unless the StartApp interstitial type is configured; it is handed to
     * AudioListAdapter as it stands, so that adapter may receive null.
     */
    private StartAppAd startAppAd = null;
    /**
     * Replaced with a fresh instance each time launchWithAd asks for a new ad load, so it always
     * refers to the most recent loader.
     */
    private InterstitialAdHelper interstitialAdHelper = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_likes, container, false);

        // New lists are made on every onCreateView, so when the view is rebuilt the regrouping
        // starts empty and does not add the same likes twice.
        videoLikes = new ArrayList<>();
        audioLikes = new ArrayList<>();
        pdfLikes = new ArrayList<>();
        wallpaperLikes = new ArrayList<>();

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Fonts/Lato-Regular.ttf");
        database = new LikesDatabase(getContext());

        // The settings object is stored under the key "adsensaccess" in the
        // AppConfig.prefsFileName preferences file and is used unchecked below.
        adsConfig = AppUtils.getObject(getContext(), AppConfig.prefsFileName, "adsensaccess", AdSettings.class);

        // Only one interstitial network is prepared. AdMob starts loading an ad at once, while
        // StartApp only creates the ad object that the audio adapter later receives.
        if (adsConfig.isInterstitialEnabled()) {
            if (adsConfig.getInterstitialType() == TypeIds.admobAdType) {
                interstitialAdHelper = new InterstitialAdHelper(getActivity());
                interstitialAdHelper.loadAd();
            } else if (adsConfig.getInterstitialType() == TypeIds.startAppAdType) {
                startAppAd = StartAppAdFactory.createStartAppAd(getContext());
            }
        }


        // bindViews has to run before hideAllSections and the show methods, since they all use the
        // view fields it assigns.
        bindViews(rootView);
        // Every section starts hidden, so a type with no likes keeps no heading, list or "view
        // all" button on screen.
        hideAllSections();

        // The likes are grouped before any section is shown, because each show method reads a list
        // this step fills.
        ArrayList<LikeItem> likes = database.getLikes();
        groupLikesByType(likes);

        // The banner goes at the end of bottomLayout; if the banner type matches neither known id,
        // nothing is added.
        if (adsConfig.isBannerEnabled()) {
            if (adsConfig.getBannerType() == TypeIds.admobAdType) {
                bottomLayout.addView(AdViewFactory.createAdMobBanner(getContext()));
            } else if (adsConfig.getBannerType() == TypeIds.startAppAdType) {
                bottomLayout.addView(AdViewFactory.createStartAppBanner(getContext()));
            }
        }

        // The order of these calls sets the order of the tab buttons, because each show method
        // appends its own: Videos, Audio, Documents, Wallpaper.
        if (videoLikes != null && videoLikes.size() > 0) {
            showVideoLikes(videoLikes);
        }

        if (audioLikes != null && audioLikes.size() > 0) {
            showAudioLikes(audioLikes);
        }

        if (pdfLikes != null && pdfLikes.size() > 0) {
            showPdfLikes(pdfLikes);
        }

        if (wallpaperLikes != null && wallpaperLikes.size() > 0) {
            showWallpaperLikes(wallpaperLikes);
        }

        return rootView;
    }

    /**
     * Sets the list, heading, title bar and "view all" button of all four sections to GONE, so no
     * space is kept for them.
     */
    void hideAllSections() {
        videoListView.setVisibility(View.GONE);
        videoHeading.setVisibility(View.GONE);
        videoTitleLayout.setVisibility(View.GONE);
        videoViewAllButton.setVisibility(View.GONE);

        audioListView.setVisibility(View.GONE);
        audioHeading.setVisibility(View.GONE);
        audioTitleLayout.setVisibility(View.GONE);
        audioViewAllButton.setVisibility(View.GONE);

        pdfListView.setVisibility(View.GONE);
        pdfHeading.setVisibility(View.GONE);
        pdfTitleLayout.setVisibility(View.GONE);
        pdfViewAllButton.setVisibility(View.GONE);

        wallpaperHeading.setVisibility(View.GONE);
        wallpaperTitleLayout.setVisibility(View.GONE);
        wallpaperGrid.setVisibility(View.GONE);
        wallpaperViewAllButton.setVisibility(View.GONE);

    }

    /**
     * The four tests are independent. An item whose type id matches none of the four CategoryType
     * values is dropped, and the database order is kept within each list.
     */
    void groupLikesByType(ArrayList<LikeItem> likes) {
        for (LikeItem item : likes) {
            if (item.getTypeId() == CategoryType.VIDEO) {
                videoLikes.add(item);
            }

            if (item.getTypeId() == CategoryType.AUDIO) {
                audioLikes.add(item);
            }

            if (item.getTypeId() == CategoryType.PDF) {
                pdfLikes.add(item);
            }

            if (item.getTypeId() == CategoryType.WALLPAPER) {
                wallpaperLikes.add(item);
            }
        }
    }

    /**
     * Shows the video section, sized by item count. Four or more likes show the first four plus a
     * "view all" button; one to three likes are all shown in a list whose height comes from the
     * matching one/two/three-size dimension. The caller never passes an empty list.
     */
    void showVideoLikes(final ArrayList<LikeItem> items) {

        videoTitleLayout.setVisibility(View.VISIBLE);
        videoListView.setVisibility(View.VISIBLE);
        videoHeading.setVisibility(View.VISIBLE);

        VideoListAdapter adapter;
        ArrayList<LikeItem> first4 = new ArrayList<>();

        //In This Block we are Showing ViewAll Button According To SIZE Of Video List
        if (items.size() >= 4) {
            // The button stays hidden for fewer than four likes, so the whole list is already
            // visible in that case.
            videoViewAllButton.setVisibility(View.VISIBLE);

            videoViewAllButton.setTypeface(typeface);

            // The preview is a prefix of items, so a tapped position from 0 to 3 still points to
            // the same element in items, which the click listener indexes.
            first4 = firstFour(items);

            adapter = new VideoListAdapter(first4, getContext());

            //PerfectLayoutParam For Video List
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) AppUtils.dpToPx(getContext().getResources().getDimension(R.dimen.four_size_video_likes_list), getContext()));
            // Margins of 10 dp on the left, top and right and none at the bottom; the same values
            // are used for every count and for every section.
            int margin = (int) AppUtils.dpToPx(10, getContext());
            params.setMargins(margin, margin, margin, 0);
            videoViewAllButton.setTypeface(typeface);
            // A 7 dp gap between rows is set on each branch. It is part of what each height
            // dimension has to fit.
            int divider = (int) AppUtils.dpToPx(7, getContext());
            videoListView.setDividerHeight(divider);
            videoListView.setLayoutParams(params);

        } else

        {

            // The size is known to be 1, 2 or 3 here, so one of these branches always sets the
            // height.
            if (items.size() == 3) {
                //PerfectLayoutParam For Video List
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) AppUtils.dpToPx(getContext().getResources().getDimension(R.dimen.three_size_video_likes_list), getContext()));
                int margin = (int) AppUtils.dpToPx(10, getContext());
                params.setMargins(margin, margin, margin, 0);
                int divider = (int) AppUtils.dpToPx(7, getContext());
                videoListView.setDividerHeight(divider);
                videoListView.setLayoutParams(params);

            } else if (items.size() == 2) {

                //PerfectLayoutParam For Video List
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) AppUtils.dpToPx(getContext().getResources().getDimension(R.dimen.two_size_video_likes_list), getContext()));
                int margin = (int) AppUtils.dpToPx(10, getContext());
                params.setMargins(margin, margin, margin, 0);
                int divider = (int) AppUtils.dpToPx(7, getContext());
                videoListView.setDividerHeight(divider);
                videoListView.setLayoutParams(params);

            } else if (items.size() == 1) {

                //PerfectLayoutParam For Video List
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) AppUtils.dpToPx(getContext().getResources().getDimension(R.dimen.one_size_video_likes_list), getContext()));
                int margin = (int) AppUtils.dpToPx(10, getContext());
                params.setMargins(margin, margin, margin, 0);
                int divider = (int) AppUtils.dpToPx(7, getContext());
                videoListView.setDividerHeight(divider);
                videoListView.setLayoutParams(params);

            }

            // With fewer than four likes the adapter gets the original list, not a copy.
            adapter = new VideoListAdapter(items, getContext());
        }

        // The Videos tab button is added only when there is at least one video like, since this
        // method runs only then.
        addVideosTabButton();

        videoHeading.setTypeface(typeface);

        videoListView.setAdapter(adapter);
        // Positions index the full items list, which is correct because the preview holds its
        // first elements in the same order.
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent;
                    // When ApiConstants.nativePlayerEnabled is set, the video opens in a native player chosen
                    // by source: YouTube or DailyMotion. Otherwise a web view loads the URL
                    // template, with {VideoID} replaced by the source.
                    if (ApiConstants.nativePlayerEnabled) {
                        if (items.get(position).isYoutubeData()) {
                            intent = new Intent(getActivity(), YouTubeFullPagePlayerActivity.class);
                        } else {
                            intent = new Intent(getActivity(), DailyMotionPlayerPage.class);
                        }
                        // The source name is passed as the video id to the native YouTube or
                        // DailyMotion player.
                        intent.putExtra("videoId", items.get(position).getSourceName());
                    } else {
                        intent = new Intent(getActivity(), YouTubePlayerWebviewActivity.class);

                        intent.putExtra("url", ApiConstants.webViewUrlTemplate.replace("{VideoID}", items.get(position).getSourceName()));
                    }

                    launchWithAd(intent);
                } catch (Exception e) {
                    // Any failure while building or launching the intent is caught and shown as a
                    // short toast with the message and cause, instead of crashing the fragment.
                    Toast.makeText(getActivity(), e.getMessage() + " " + e.getCause(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        videoViewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the full video list, not the four-item preview, so the detail screen
                // shows every video like.
                openLikeList(CategoryType.VIDEO, items);
            }
        });

    }

    /**
     * Creates a tab button in code and appends it to tabButtonsLayout. Calling it twice would add
     * two buttons, because nothing checks whether one already exists.
     */
    public void addVideosTabButton() {
        videosTabButton = new Button(getActivity());
        // View.setBackground needs API 16 (JELLY_BEAN); on older devices the button keeps its
        // default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            videosTabButton.setBackground(getResources().getDrawable(R.drawable.fav_frag_btn_bg));

        videosTabButton.setText("Videos");
        videosTabButton.setTypeface(typeface);
        videosTabButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        videosTabButton.setTextColor(getResources().getColor(R.color.White));

        // Fixed 35 dp height. The 2-unit margins are raw pixels, because setMargins is not given a
        // dpToPx-converted value.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, (int) AppUtils.dpToPx(35, getContext()));
        params.setMargins(2, 2, 2, 2);
        videosTabButton.setLayoutParams(params);

        tabButtonsLayout.addView(videosTabButton);

        videosTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so it opens the same full list that
                // groupLikesByType built.
                openLikeList(CategoryType.VIDEO, videoLikes);
            }
        });
    }

    /**
     * Same construction as addVideosTabButton, with the label "Audio" and the audio list opened on
     * tap.
     */
    public void addAudioTabButton() {
        audioTabButton = new Button(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            audioTabButton.setBackground(getResources().getDrawable(R.drawable.fav_frag_btn_bg));

        audioTabButton.setText("Audio");
        audioTabButton.setTypeface(typeface);
        audioTabButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        audioTabButton.setTextColor(getResources().getColor(R.color.White));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, (int) AppUtils.dpToPx(35, getContext()));
        params.setMargins(2, 2, 2, 2);
        audioTabButton.setLayoutParams(params);

        tabButtonsLayout.addView(audioTabButton);

        audioTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLikeList(CategoryType.AUDIO, audioLikes);
            }
        });
    }

    /**
     * Same construction as the other tab buttons, with the label "Wallpaper" and the wallpaper
     * list opened on tap.
     */
    public void addWallpaperTabButton() {
        wallpaperTabButton = new Button(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            wallpaperTabButton.setBackground(getResources().getDrawable(R.drawable.fav_frag_btn_bg));

        wallpaperTabButton.setText("Wallpaper");
        wallpaperTabButton.setTypeface(typeface);
        wallpaperTabButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        wallpaperTabButton.setTextColor(getResources().getColor(R.color.White));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, (int) AppUtils.dpToPx(35, getContext()));
        params.setMargins(2, 2, 2, 2);
        wallpaperTabButton.setLayoutParams(params);

        tabButtonsLayout.addView(wallpaperTabButton);

        wallpaperTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLikeList(CategoryType.WALLPAPER, wallpaperLikes);
            }
        });
    }

    /**
     * Called from showPdfLikes, so the PDF section's tab is labelled "Documents" and opens the PDF
     * likes.
     */
    public void addDocumentsTabButton() {
        documentsTabButton = new Button(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            documentsTabButton.setBackground(getResources().getDrawable(R.drawable.fav_frag_btn_bg));

        documentsTabButton.setText("Documents");
        documentsTabButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        documentsTabButton.setTypeface(typeface);
        documentsTabButton.setTextColor(getResources().getColor(R.color.White));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, (int) AppUtils.dpToPx(35, getContext()));
        params.setMargins(2, 2, 2, 2);
        documentsTabButton.setLayoutParams(params);

        tabButtonsLayout.addView(documentsTabButton);

        documentsTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLikeList(CategoryType.PDF, pdfLikes);
            }
        });
    }

    /**
     * Follows the same size rules as showVideoLikes. Rows get no click listener here; the adapter
     * instead receives the activity and the StartApp ad object.
     */
    void showAudioLikes(final ArrayList<LikeItem> items) {

        audioTitleLayout.setVisibility(View.VISIBLE);
        audioHeading.setVisibility(View.VISIBLE);
        audioListView.setVisibility(View.VISIBLE);

        AudioListAdapter adapter;

        ArrayList<LikeItem> first4 = new ArrayList<>();


        //In This Block we are Showing ViewAll Button According To SIZE Of Audio List
        if (items.size() >= 4) {
            audioViewAllButton.setVisibility(View.VISIBLE);

            first4 = firstFour(items);

            adapter = new AudioListAdapter(first4, getContext(), getActivity(), startAppAd);

            audioViewAllButton.setTypeface(typeface);

            //PerfectLayoutParam For Audio List
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) AppUtils.dpToPx(getContext().getResources().getDimension(R.dimen.four_size_audio_likes_list), getContext()));
            int margin = (int) AppUtils.dpToPx(10, getContext());
            params.setMargins(margin, margin, margin, 0);
            int divider = (int) AppUtils.dpToPx(7, getContext());
            audioListView.setDividerHeight(divider);
            audioListView.setLayoutParams(params);

            audioViewAllButton.setTypeface(typeface);
        } else {

            // The adapter is built before the height branches here, unlike the video section. The
            // order makes no difference because the adapter is attached after sizing.
            adapter = new AudioListAdapter(items, getContext(), getActivity(), startAppAd);

            if (items.size() == 3) {
                //PerfectLayoutParam For Audio List
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) AppUtils.dpToPx(getContext().getResources().getDimension(R.dimen.three_size_audio_likes_list), getContext()));
                int margin = (int) AppUtils.dpToPx(10, getContext());
                params.setMargins(margin, margin, margin, 0);
                int divider = (int) AppUtils.dpToPx(7, getContext());
                audioListView.setDividerHeight(divider);
                audioListView.setLayoutParams(params);

            } else if (items.size() == 2) {

                //PerfectLayoutParam For Audio List
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) AppUtils.dpToPx(getContext().getResources().getDimension(R.dimen.two_size_audio_likes_list), getContext()));
                int margin = (int) AppUtils.dpToPx(10, getContext());
                params.setMargins(margin, margin, margin, 0);
                int divider = (int) AppUtils.dpToPx(7, getContext());
                audioListView.setDividerHeight(divider);
                audioListView.setLayoutParams(params);

            } else if (items.size() == 1) {

                //PerfectLayoutParam For Audio List
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) AppUtils.dpToPx(getContext().getResources().getDimension(R.dimen.one_size_audio_likes_list), getContext()));
                int margin = (int) AppUtils.dpToPx(10, getContext());
                params.setMargins(margin, margin, margin, 0);
                int divider = (int) AppUtils.dpToPx(7, getContext());
                audioListView.setDividerHeight(divider);
                audioListView.setLayoutParams(params);

            }

        }

        addAudioTabButton();

        audioHeading.setTypeface(typeface);

        audioListView.setAdapter(adapter);

        audioViewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLikeList(CategoryType.AUDIO, items);
            }
        });

    }

    /**
     * Follows the same four-or-fewer preview and height rules as the video section; tapping a row
     * opens the PDF detail screen through launchWithAd.
     */
    void showPdfLikes(final ArrayList<LikeItem> items) {

        pdfHeading.setVisibility(View.VISIBLE);
        pdfTitleLayout.setVisibility(View.VISIBLE);
        pdfListView.setVisibility(View.VISIBLE);

        PdfListAdapter adapter;

        ArrayList<LikeItem> first4 = new ArrayList<>();

//        In This Block we are Showing ViewAll Button According To SIZE Of Pdf List
        if (items.size() >= 4) {
            pdfViewAllButton.setVisibility(View.VISIBLE);

            pdfViewAllButton.setTypeface(typeface);

            first4 = firstFour(items);

            adapter = new PdfListAdapter(first4, getContext());

            //PerfectLayoutParam For Pdf List
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) AppUtils.dpToPx(getContext().getResources().getDimension(R.dimen.four_size_pdf_likes_list), getContext()));
            int margin = (int) AppUtils.dpToPx(10, getContext());
            params.setMargins(margin, margin, margin, 0);
            int divider = (int) AppUtils.dpToPx(7, getContext());
            pdfListView.setDividerHeight(divider);
            pdfListView.setLayoutParams(params);

            pdfViewAllButton.setTypeface(typeface);
        } else {

            adapter = new PdfListAdapter(items, getContext());

            if (items.size() == 3) {
                //PerfectLayoutParam For Pdf List
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) AppUtils.dpToPx(getContext().getResources().getDimension(R.dimen.three_size_pdf_likes_list), getContext()));
                int margin = (int) AppUtils.dpToPx(10, getContext());
                params.setMargins(margin, margin, margin, 0);
                int divider = (int) AppUtils.dpToPx(7, getContext());
                pdfListView.setDividerHeight(divider);
                pdfListView.setLayoutParams(params);

            } else if (items.size() == 2) {

                //PerfectLayoutParam For Pdf List
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) AppUtils.dpToPx(getContext().getResources().getDimension(R.dimen.two_size_pdf_likes_list), getContext()));
                int margin = (int) AppUtils.dpToPx(10, getContext());
                params.setMargins(margin, margin, margin, 0);
                int divider = (int) AppUtils.dpToPx(7, getContext());
                pdfListView.setDividerHeight(divider);
                pdfListView.setLayoutParams(params);

            } else if (items.size() == 1) {

                //PerfectLayoutParam For Pdf List
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) AppUtils.dpToPx(getContext().getResources().getDimension(R.dimen.one_size_pdf_likes_list), getContext()));
                int margin = (int) AppUtils.dpToPx(10, getContext());
                params.setMargins(margin, margin, margin, 0);
                int divider = (int) AppUtils.dpToPx(7, getContext());
                pdfListView.setDividerHeight(divider);
                pdfListView.setLayoutParams(params);

            }
        }

        addDocumentsTabButton();

        pdfHeading.setTypeface(typeface);

        pdfListView.setAdapter(adapter);
        pdfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailPDFActivityTwo.class);
                // Only the source name is sent; the PDF detail screen gets nothing else about the
                // like.
                intent.putExtra("sourceName", items.get(position).getSourceName());
                launchWithAd(intent);
            }
        });

        pdfViewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLikeList(CategoryType.PDF, items);
            }
        });

    }

    /**
     * Shows up to four wallpapers in a grid. Unlike the other sections, its "view all" button is
     * made visible whatever the count, and the grid height is not set from a dimension.
     */
    void showWallpaperLikes(final ArrayList<LikeItem> items) {

        wallpaperGrid.setVisibility(View.VISIBLE);
        wallpaperHeading.setVisibility(View.VISIBLE);
        wallpaperTitleLayout.setVisibility(View.VISIBLE);
        wallpaperViewAllButton.setVisibility(View.VISIBLE);
        wallpaperHeading.setTypeface(typeface);

        LikeWallpaperAdapter adapter;
        ArrayList<LikeItem> first4 = new ArrayList<LikeItem>();

//        In This Block we are Showing ViewAll Button According To SIZE Of Wallpaper Grid
        if (items.size() >= 4) {

            first4 = firstFour(items);
            adapter = new LikeWallpaperAdapter(first4, getContext());
            wallpaperViewAllButton.setTypeface(typeface);

        } else {
            adapter = new LikeWallpaperAdapter(items, getContext());
        }

        wallpaperGrid.setAdapter(adapter);
        // Expanding the grid lets it take the height of all its cells, so none are cut off inside
        // the scrolling parent layout.
        wallpaperGrid.setExpanded(true);

        addWallpaperTabButton();

        wallpaperGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the full wallpaper list with the tapped position. Since the preview is a
                // prefix, position 0 to 3 selects the same wallpaper in the detail screen.
                Intent intent = new Intent(getActivity(), DetailWallpaperScreenActivity.class);
                // The detail activity is given the marker 111 under "source" along with the list
                // and position.
                intent.putExtra("source", 111);
                intent.putParcelableArrayListExtra("likelist", items);
                intent.putExtra("position", position);
                launchWithAd(intent);
            }
        });

        wallpaperViewAllButton.setTypeface(typeface);

        wallpaperViewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLikeList(CategoryType.WALLPAPER, items);
            }
        });

    }

    /**
     * Copies elements 0 to 3 into a new list. It needs at least four items, or items.get throws
     * IndexOutOfBoundsException; every caller checks size >= 4 first.
     */
    ArrayList<LikeItem> firstFour(ArrayList<LikeItem> items) {
        ArrayList<LikeItem> temp = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            temp.add(items.get(i));
        }
        return temp;
    }

    /**
     * Looks up every section view by id in the inflated layout. The show and hide methods rely on
     * these fields being non-null, so this must run first.
     */
    void bindViews(View rootView) {
        tabButtonsLayout = rootView.findViewById(R.id.like_tab_buttons);
        bottomLayout = rootView.findViewById(R.id.like_bottom_linear_layout);

        videoTitleLayout = rootView.findViewById(R.id.video_list_title);
        videoHeading = rootView.findViewById(R.id.video_list_heading);
        videoListView = rootView.findViewById(R.id.videoLikeListView);
        videoViewAllButton = rootView.findViewById(R.id.video_view_all_btn);

        audioTitleLayout = rootView.findViewById(R.id.audio_list_title);
        audioHeading = rootView.findViewById(R.id.audio_list_heading);
        audioListView = rootView.findViewById(R.id.audioLikeListView);
        audioViewAllButton = rootView.findViewById(R.id.audio_view_all_btn);


        pdfHeading = rootView.findViewById(R.id.pdf_list_heading);
        pdfTitleLayout = rootView.findViewById(R.id.pdf_list_title);
        pdfListView = rootView.findViewById(R.id.pdfLikeListView);
        pdfViewAllButton = rootView.findViewById(R.id.pdf_view_all_btn);

        wallpaperTitleLayout = rootView.findViewById(R.id.wallpaper_list_title);
        wallpaperHeading = rootView.findViewById(R.id.wallpaper_list_heading);
        wallpaperGrid = rootView.findViewById(R.id.wallpaperLikeGridView);
        wallpaperViewAllButton = rootView.findViewById(R.id.wallpaper_view_all_btn);

    }

    /**
     * Starts LikeDetailActivity with the category id under "type" and the list under "likelist",
     * without going through the interstitial counter.
     */
    public void openLikeList(int catType, ArrayList<LikeItem> items) {
        Intent intent = new Intent(getActivity(), LikeDetailActivity.class);
        intent.putExtra("type", catType);
        intent.putParcelableArrayListExtra("likelist", items);
        startActivity(intent);
    }

    /**
     * Opens the given screen, and on every interstitialFrequency-th call across the app may show an
     * interstitial first. The counter is the static AppUtils.sharedCounter, so taps from any
     * screen that bumps it count toward the same limit.
     */
    public void launchWithAd(final Intent intent) {

        // The increment comes before the check, so with an interstitialFrequency of 3 the third call is the
        // one that tries an ad.
        AppUtils.sharedCounter++;

        //implementing a global counter for limiting  ad
        if (AppUtils.sharedCounter == AppConfig.interstitialFrequency) {

            // The outer test has just found the counter equal to the frequency, so this test
            // passes and the counter goes back to 0. For example, with a frequency of 3, calls 1
            // and 2 open directly and call 3 resets and tries an ad.
            if (AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {
                AppUtils.sharedCounter = 0;

            } else {

                startActivity(intent);
                return;

            }

            // The ad comes from the static InterstitialAdHelper.getInterstitialAd(), not from the
            // interstitialAdHelper field. A StartApp-only setup gets null here and opens the
            // screen straight away.
            final InterstitialAd interstitialAd = InterstitialAdHelper.getInterstitialAd();
            if (interstitialAd == null) {
                startActivity(intent);
                return;
            }


            // A loaded ad is shown, and the screen opens only from onAdClosed, so the user first
            // sees the ad and then the detail screen.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();


                // the activity is started once the ad is closed
                interstitialAd.setAdListener(new AdListener() {


                    @Override
                    public void onAdClosed() {
                        // A new helper is created and starts loading, so a fresh ad can be ready
                        // for the next cycle after the shown one is closed.
                        interstitialAdHelper = new InterstitialAdHelper(getActivity());
                        interstitialAdHelper.loadAd();

                        startActivity(intent);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // If the next ad fails to load, a new loader is started right away; the
                        // pending intent is not launched from this callback.
                        interstitialAdHelper = new InterstitialAdHelper(getActivity());
                        interstitialAdHelper.loadAd();
                    }

                });
                return;
            } else {
                // When no ad is ready, loading is restarted and the screen opens at once below.
                // Because the counter was already reset, the next attempt waits a full cycle.
                interstitialAdHelper = new InterstitialAdHelper(getActivity());
                interstitialAdHelper.loadAd();
            }
        }

        // Reached on every call that is not the ad turn, and on an ad turn whose ad was not
        // loaded.
        startActivity(intent);
    }

}
