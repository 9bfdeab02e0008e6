/*
 * Backs a list of liked PDF entries from a LikeItem list held by reference. getView binds the
 * title, description and a server-hosted thumbnail, and shows the like button filled when
 * LikesDatabase records the PDF as liked. Tapping like while logged in and online queues a server
 * unlike through sendUnlike, removes the local like and drops the row from the list.
 */
package com.obritra.naatsharif.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.CategoryDataInfo;
import com.obritra.naatsharif.model.DataModelRequest;
import com.obritra.naatsharif.model.LikeItem;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PdfListAdapter extends BaseAdapter {

    /**
     * The caller's list, held by reference; the like handler removes from it, so the caller's list
     * shrinks as well.
     */
    private ArrayList<LikeItem> pdfItems;
    private Context context;
    private LayoutInflater inflater;
    private Typeface lightTypeface;
    private Typeface regularTypeface;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Local like store, read on every bind to pick the heart icon and again before an unlike.
     */
    private LikesDatabase favoritesStore;

    private ApiService apiService;

    public PdfListAdapter(ArrayList<LikeItem> pdfItems, Context context) {
        this.pdfItems = pdfItems;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Light is used for descriptions and Regular for titles.
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true).resetViewBeforeLoading(true).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis)).build();

        favoritesStore = new LikesDatabase(context);

        // Creating Rest Services
        apiService = ServiceProvider.getClient(context).create(ApiService.class);
    }

    /**
     * Sends the delete-like request with the credentials from string resources and the stored user
     * id, asynchronously via enqueue. The response body is shown as a toast, and a failure does
     * nothing, so the local removal already made is kept.
     */
    public void sendUnlike(String categoryDataId) {
        // Creating DataModelRequest object
        DataModelRequest request = new DataModelRequest(
                context.getApplicationContext().getResources().getString(R.string.username),
                context.getApplicationContext().getResources().getString(R.string.password),
                AppUtils.getInt(context, AppConfig.prefsFileName, "userid"),
                categoryDataId);

        retrofit2.Call<String> call = apiService.deleteLike(request);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                // <-- Response will come here getting String object-->
                Toast.makeText(context, response.body(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
            }
        });
    }

    @Override
    public int getCount() {
        return pdfItems.size();
    }

    @Override
    public Object getItem(int position) {
        return pdfItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses a recycled row's PdfViewHolder from its tag and rebinds text, icon, thumbnail and the
     * like listener on every call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        final PdfViewHolder holder;

        if (rowView == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the list attaches the row itself.
            rowView = inflater.inflate(R.layout.pdf_listing_item_layout, parent, false);
            holder = new PdfViewHolder(rowView);

            rowView.setTag(holder);
        } else {
            holder = (PdfViewHolder) rowView.getTag();
        }

        holder.titleView.setText(pdfItems.get(position).getTitle());
        holder.titleView.setTypeface(regularTypeface);

        holder.descriptionView.setTypeface(lightTypeface);
        holder.descriptionView.setText(pdfItems.get(position).getDescription());

        // Reset to the empty heart first so a recycled row does not keep the previous item's
        // filled heart; the lookup below switches it back only for liked PDFs.
        holder.likeButton.setImageResource(R.mipmap.videolistitem_like_image);

        if (favoritesStore.isLikedById(CategoryType.PDF, pdfItems.get(position).getId())) {
            holder.likeButton.setImageResource(R.mipmap.videolistitem_image_like_btn);
        }

        // The image name is appended to the server base URL and image folder; for example, "p.png"
        // becomes domain_base_url + categoryDataImagesPath + "p.png". URLs containing ".gif" are
        // loaded by Glide as animations.
        String imageURL = context.getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.categoryDataImagesPath + pdfItems.get(position).getImage();

        if (imageURL.contains(".gif")) {
            Glide
                    .with(context)
                    .load(imageURL)
                    .asGif()
                    .crossFade().into(holder.thumbnail);
        } else {
            imageLoader.displayImage(imageURL, holder.thumbnail, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // FIT_XY stretches the bitmap to the view's exact size, ignoring aspect ratio.
                    holder.thumbnail.setImageBitmap(loadedImage);
                    // Apply ScaleType.FIT_XY
                    holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }

        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Needs the stored login flag and a network connection; otherwise the handler
                // opens login or shows a toast without changing anything.
                if (AppUtils.getBoolean(context, AppConfig.prefsFileName, "login")) {

                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // Acts only while the store still records this id as liked.
                        if (favoritesStore.isLikedById(CategoryType.PDF, pdfItems.get(position).getId())) {
                            // removeLikedPdf is given a CategoryDataInfo built from the row's fields
                            // rather than the LikeItem itself.
                            CategoryDataInfo categoryDataInfo = new CategoryDataInfo();
                            categoryDataInfo.setCategoryId(pdfItems.get(position).getCategoryId());
                            categoryDataInfo.setTitle(pdfItems.get(position).getTitle());
                            categoryDataInfo.setId(pdfItems.get(position).getId());
                            categoryDataInfo.setImage(pdfItems.get(position).getImage());
                            categoryDataInfo.setDirectory(pdfItems.get(position).getDirectory());
                            categoryDataInfo.setDescription(pdfItems.get(position).getDescription());
                            categoryDataInfo.setSourceName(pdfItems.get(position).getSourceName());

                            // The server request is queued first, then the local like is removed,
                            // then the entry leaves pdfItems. notifyDataSetChanged then rebinds
                            // rows so later items move up with fresh positions.
                            String pdfId = String.valueOf(pdfItems.get(position).getId());
                            sendUnlike(pdfId);
                            favoritesStore.removeLikedPdf(categoryDataInfo);
                            pdfItems.remove(pdfItems.get(position));

                            holder.likeButton.setImageResource(R.mipmap.videolistitem_like_image);
                            notifyDataSetChanged();
                        }
                    }  else {
                        Toast.makeText(context, "Please Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AppUtils.openLogin(context);
                }
            }
        });

        return rowView;
    }

    /**
     * Caches the row's child views once per inflated row so rebinding does not repeat
     * findViewById.
     */
    class PdfViewHolder {
        public ImageView thumbnail;
        public TextView titleView;
        public TextView descriptionView;
        public ImageView likeButton;
        public LinearLayout contentLayout;

        public PdfViewHolder(View rowView) {
            thumbnail = (ImageView) rowView.findViewById(R.id.pdfThumb);
            titleView = (TextView) rowView.findViewById(R.id.pdfTitle);
            descriptionView = (TextView) rowView.findViewById(R.id.pdfDiscription);
            likeButton = (ImageView) rowView.findViewById(R.id.pdf_List_Item_like);
            contentLayout = (LinearLayout) rowView.findViewById(R.id.contentLinearlayout);
        }
    }
}
