/*
 * Lists PDF entries in a RecyclerView. Position 0 is a header with the category name and
 * description, and every later position is a row with a thumbnail, title, description and like
 * icon. getItemViewType picks the type from the position, createHolder inflates the matching
 * layout, and ItemViewHolder looks up only that layout's views before bindViewHolder fills them.
 * Tapping a row opens DetailPDFActivityTwo with the item's source name, sometimes after an
 * interstitial or StartApp ad chosen by the static click counter in AppUtils, which other adapters
 * also advance. The like icon reads and writes the local LikesDatabase and mirrors each change to
 * the server through sendLike or sendUnlike.
 */
package com.obritra.naatsharif.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obritra.naatsharif.Activities.DetailPDFActivityTwo;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.CategoryDataInfo;
import com.obritra.naatsharif.model.DataModelRequest;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.FontUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

/**
 * Raw adapter type: onBindViewHolder casts every holder to ItemViewHolder, which holds because
 * onCreateViewHolder only ever returns one.
 */
public class PdfAdapter extends RecyclerView.Adapter {


    private Activity activity;
    private Context context;
    /**
     * Read by adapter position with no offset, and getItemCount returns its size, so the header
     * takes the place of element 0 instead of adding a row; with 5 items the list shows the header
     * plus items 1 to 4.
     */
    private ArrayList<CategoryDataInfo> items;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private LikesDatabase favoritesDb;
    /**
     * Supplied by the caller and may be null, in which case the StartApp path is skipped and the
     * click opens the PDF directly.
     */
    private StartAppAd startAppAd = null;
    private ApiService apiService;
    /**
     * Replaced with a new helper whenever an interstitial closes or fails to load, and then told
     * to load the next ad.
     */
    private InterstitialAdHelper interstitialHelper;
    /**
     * Loaded once per adapter and used only on item rows; the header row takes its fonts from
     * FontUtils.
     */
    private Typeface lightTypeface, regularTypeface;

    private String categoryName;
    private String categoryDescription;
    /**
     * View type codes; getItemViewType returns TYPE_HEADER only for position 0 and TYPE_ITEM for
     * every other position.
     */
    private int TYPE_HEADER = 101;
    private int TYPE_ITEM = 102;


    public PdfAdapter(ArrayList<CategoryDataInfo> items, Context context, Activity activity, StartAppAd startAppAd,String categoryName, String categoryDescription) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        imageLoader = ImageLoader.getInstance();
        // Caches decoded images in memory and on disk, scales them exactly to the view and decodes
        // as RGB_565, which uses two bytes per pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis))
                .cacheOnDisk(true)
                .build();
        // Local store of liked items, queried on every bind to choose the like icon and updated on
        // each like tap.
        favoritesDb = new LikesDatabase(context);

        // Retrofit service on which sendLike and sendUnlike enqueue their calls.
        apiService = ServiceProvider.getClient(context).create(ApiService.class);
        this.startAppAd = startAppAd;
        this.categoryName = categoryName;
        this.categoryDescription = categoryDescription;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * getItemViewType only yields TYPE_HEADER or TYPE_ITEM, so one of the two branches always sets
     * v before the holder is built.
     */
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = null;
        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_listing_item_view_header_layout, parent, false);
        } else if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_listing_item_layout, parent, false);

        }

        return new ItemViewHolder(v, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindViewHolder((ItemViewHolder) viewHolder, position);
    }

    public void bindViewHolder(final ItemViewHolder holder, final int position) {
        // Header holders were built without item views, so their thumb, title and likeButton are
        // null; returning here keeps the item code below from touching them.
        if (position == 0) {
            holder.headerTitle.setText(categoryName);
            holder.headerDescription.setText(categoryDescription);

            holder.headerTitle.setTypeface(FontUtils.getLightFont(context));
            holder.headerDescription.setTypeface(FontUtils.getRegularFont(context));
            return;

        }
        // Row n shows items.get(n); see the items field for why element 0 never appears as a row.
        holder.title.setText(items.get(position).getTitle());
        holder.title.setTypeface(regularTypeface);

        holder.description.setTypeface(lightTypeface);
        holder.description.setText(items.get(position).getDescription());

        // Default icon for a recycled row, overwritten further down once the liked state has been
        // read from the database.
        holder.likeButton.setImageResource(R.mipmap.videolistitem_like_image);
        // The image URL is built as domain_base_url + categoryDataImagesPath + file name. Any URL
        // containing ".gif" is loaded with Glide; all other images go through the Universal Image
        // Loader.
        final String link = context.getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.categoryDataImagesPath + items.get(position).getImage();

        if (link.contains(".gif")) {
            // GIFs show the default banner as a placeholder while loading and then cross-fade into
            // the animation.
            Glide.with(context).load(link).asGif().placeholder(R.mipmap.ic_defult_banner_image).crossFade().into(holder.thumb);
        } else {
            // On completion the bitmap is stretched to the view bounds with FIT_XY. The start,
            // failure and cancel callbacks do nothing, so a failed load leaves whatever the view
            // already showed.
            imageLoader.displayImage(link, holder.thumb, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(final String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                    holder.thumb.setImageBitmap(loadedImage);
                    holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(final String imageUri, final View view) {
                }
            });
        }

        // The listener captures the position given at bind time and reads items with it when
        // tapped.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built before the ad decision so that every branch, including ad callbacks that
                // run later, starts the same intent.
                final Intent intent = new Intent(context, DetailPDFActivityTwo.class);
                intent.putExtra("sourceName", items.get(position).getSourceName());


                // Every interstitialFrequency-th click tries to show an ad before opening the item
                AppUtils.sharedCounter++;
                // sharedCounter is static and shared with the other adapters that use it, so
                // clicks in any of them move toward the same interval. It goes back to 0 only when
                // it hits interstitialFrequency. For example, with an interval of 3, the third click overall
                // attempts an ad.
                if (AppUtils.sharedCounter == AppConfig.interstitialFrequency) {
                    if (AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {


                        // The counter is reset before any ad is tried, so the next interval begins
                        // even when no ad ends up being shown.
                        AppUtils.sharedCounter = 0;
                        // A null interstitial from the helper moves the decision on to StartApp.
                        final InterstitialAd interstitialAd = InterstitialAdHelper.getInterstitialAd();
                        if (interstitialAd != null) {


                            if (interstitialAd.isLoaded()) {


                                interstitialAd.show();

                                // The listener loads a fresh ad through a new helper on close or
                                // on load failure; only onAdClosed goes on to open the PDF.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {

                                        interstitialHelper = new InterstitialAdHelper(activity);
                                        interstitialHelper.loadAd();


                                        context.startActivity(intent);

                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {

                                        interstitialHelper = new InterstitialAdHelper(activity);
                                        interstitialHelper.loadAd();


                                    }
                                });


                            } else {

                                // An interstitial that exists but has not finished loading is
                                // skipped, and the PDF opens at once.
                                context.startActivity(intent);


                            }
                        } else if (startAppAd != null) {


                            // Whether StartApp shows anything also depends on isDebugMode.
                            // A shown ad starts the intent from its listener callbacks.
                            if (startAppAd.isReady()) {
                                if (!AppConfig.isDebugMode) {
                                    // adHidden and adNotDisplayed both start the intent, so the
                                    // PDF opens whether the ad was dismissed or never appeared.
                                    startAppAd.showAd(new AdDisplayListener() {


                                        @Override
                                        public void adHidden(Ad ad) {

                                            context.startActivity(intent);


                                        }

                                        @Override
                                        public void adDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void adClicked(Ad ad) {

                                        }

                                        @Override
                                        public void adNotDisplayed(Ad ad) {

                                            context.startActivity(intent);


                                        }


                                    });
                                } else {
                                    context.startActivity(intent);
                                }


                            } else {
                                context.startActivity(intent);

                            }

                        } else {
                            context.startActivity(intent);

                        }

                    } else {


                        context.startActivity(intent);


                    }
                } else {

                    // Any click that is not the interval click opens the PDF with no ad.
                    context.startActivity(intent);
                }


            }
        });
        int id;
        // Read on every bind because holders are recycled; without it a row would keep the
        // previous item's icon.
        if (favoritesDb.isLikedById(CategoryType.PDF, items.get(position).getId())) {
            id = R.mipmap.videolistitem_image_like_btn;
        } else {
            id = R.mipmap.videolistitem_like_image;
        }
        holder.likeButton.setImageResource(id);
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login flag is read from the app's preferences. Without it the tap opens the
                // login screen and the liked state stays as it is.
                if (AppUtils.getBoolean(context, AppConfig.prefsFileName, "login")) {
                    if (!favoritesDb.isLikedById(CategoryType.PDF, items.get(position).getId())) {
                        // The server call and the icon change happen only when the local insert
                        // reports success.
                        if (favoritesDb.addLikedPdf(items.get(position))) {

                            sendLike(String.valueOf((items.get(position).getId())));
                            holder.likeButton.setImageResource(R.mipmap.videolistitem_image_like_btn);
                        }

                    } else {
                        // Unliking removes the local record, resets the icon and then enqueues the
                        // server call, in that order.
                        favoritesDb.removeLikedPdf(items.get(position));
                        holder.likeButton.setImageResource(R.mipmap.videolistitem_like_image);
                        sendUnlike(String.valueOf(items.get(position).getId()));
                    }
                } else {

                    AppUtils.openLogin(context);

                }
            }
        });

    }

    /**
     * Only the views of the holder's own type are looked up; the other type's fields stay null.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {


        TextView headerTitle;
        TextView headerDescription;
        public ImageView thumb;
        public TextView title;
        public TextView description;
        public ImageView likeButton;
        public LinearLayout contentLayout;

        /**
         * viewType must match the layout createHolder inflated, since findViewById returns null
         * for ids missing from the inflated view.
         */
        public ItemViewHolder(View rowView, int viewType) {
            super(rowView);

            if (viewType == TYPE_HEADER) {
                headerTitle = (TextView) rowView.findViewById(R.id.video_listing_title);
                headerDescription = (TextView) rowView.findViewById(R.id.video_listing_description);
            } else if (viewType == TYPE_ITEM) {

                thumb = (ImageView) rowView.findViewById(R.id.pdfThumb);
                title = (TextView) rowView.findViewById(R.id.pdfTitle);
                description = (TextView) rowView.findViewById(R.id.pdfDiscription);
                likeButton = (ImageView) rowView.findViewById(R.id.pdf_List_Item_like);
                contentLayout = (LinearLayout) rowView.findViewById(R.id.contentLinearlayout);
            }

        }


    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }


    /**
     * Builds a request from the username and password string resources, the user id stored in
     * preferences and the item id, then enqueues it asynchronously. Retrofit on Android runs the
     * callbacks on the main thread, so the toasts can be shown directly.
     */
    public void sendLike(String id) {


        DataModelRequest dataModelRequest =
                new DataModelRequest(context.getApplicationContext().getResources().getString(R.string.username), context.getApplicationContext().getResources().getString(R.string.password), AppUtils.getInt(context, AppConfig.prefsFileName, "userid"), id);
        retrofit2.Call<String> call = apiService.addLike(dataModelRequest);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                // Shows the server's response body text to the user.
                Toast.makeText(context, response.body(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {

                Toast.makeText(context, "Failure " + t.getCause(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Same as sendLike, except that it enqueues apiService.deleteLike to remove the like on the
     * server.
     */
    public void sendUnlike(String id) {


        DataModelRequest dataModelRequest =
                new DataModelRequest(context.getApplicationContext().getResources().getString(R.string.username), context.getApplicationContext().getResources().getString(R.string.password), AppUtils.getInt(context, AppConfig.prefsFileName, "userid"), id);
        retrofit2.Call<String> call = apiService.deleteLike(dataModelRequest);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                Toast.makeText(context, response.body(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {

                Toast.makeText(context, "Failure " + t.getCause(), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
