/*
 * Binds a list of AudioItem rows to ListView rows, each with a title, a thumbnail, a play/pause
 * button and a like button. getView reuses rows through an AudioRowHolder kept as the view tag,
 * loads GIF thumbnails with Glide and others with the Universal Image Loader, and attaches two
 * click handlers. The play handler treats the static AppState.counter as the index of the current
 * item, flips isPlaying flags, drives AudioPlayer and redraws the list. The like handler needs a
 * stored login flag and a network connection, updates LikesDatabase, and then sends the matching
 * request through ApiService, showing server replies as toasts.
 */
package com.obritra.naatsharif.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obritra.naatsharif.Activities.AudioDetailActivity;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.viewholders.AudioRowHolder;
import com.obritra.naatsharif.model.AudioItem;
import com.obritra.naatsharif.model.DataModelRequest;
import com.obritra.naatsharif.utilities.AppState;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.AudioPlayer;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AudioDetailListAdapter extends BaseAdapter {

	/**
	 * Shared with the caller; the play handler flips isPlaying on these items and indexes them
	 * with AppState.counter, so that counter must stay a valid position in this list.
	 */
	private ArrayList<AudioItem> items;
	private Context context;
	private Activity activity;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private Typeface typeface;

	private ApiService apiService;

	private LikesDatabase likeDatabase;

	public AudioDetailListAdapter(final ArrayList<AudioItem> items,
			final Context context, Activity activity) {
		this.items = items;
		this.context = context;
		this.activity = activity;

		// Loaded once per adapter from assets and reused for every row's title.
		typeface = Typeface.createFromAsset(context.getAssets(),
				"Fonts/Lato-Regular.ttf");

		imageLoader = ImageLoader.getInstance();
		apiService = ServiceProvider.getClient(context).create(ApiService.class);
		likeDatabase = new LikesDatabase(context);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Bitmaps are cached in memory and on disk and scaled exactly to the view size. RGB_565
		// uses 2 bytes per pixel instead of 4, and each image fades in over
		// AppConfig.imageFadeInMillis.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis))
				.cacheOnDisk(true).build();

	}

	/**
	 * Used for full-URL items: sends the resource username and password, the stored userid, and
	 * the item's source name, title, description and image. The reply body is shown as a toast,
	 * and a failure asks the user to try again.
	 */
	public void likeSoundCloudAudio(final AudioItem i){
		retrofit2.Call<String> stringCall = apiService.addSoundCloudLike(context.getApplicationContext().getResources().getString(R.string.username),
				context.getApplicationContext().getResources().getString(R.string.password),
				AppUtils.getInt(context, AppConfig.prefsFileName, "userid"),
				i.getSourceName(),
				i.getTitle(),
				i.getDescription(),
				i.getImage());

		stringCall.enqueue(new retrofit2.Callback<String>() {
			@Override
			public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
				Toast.makeText(context,""+response.body(),Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(retrofit2.Call<String> call, Throwable t) {
				Toast.makeText(context,"Please Try Again",Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Standard items send only the id, wrapped in a DataModelRequest with the same credentials and
	 * userid. onFailure is empty, so a failed request shows no message.
	 */
	public void likeAudio(String audioId){
		DataModelRequest request = new DataModelRequest(context.getApplicationContext().getResources().getString(R.string.username),
				context.getApplicationContext().getResources().getString(R.string.password),
				AppUtils.getInt(context, AppConfig.prefsFileName, "userid"),
				audioId);

		retrofit2.Call<String> likeAudio = apiService.addLike(request);

		likeAudio.enqueue(new retrofit2.Callback<String>() {
			@Override
			public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
				Toast.makeText(context,response.body(),Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(retrofit2.Call<String> call, Throwable t) {

			}
		});
	}

	/**
	 * Called for every unlike, custom or standard, with only the item id.
	 */
	public void unlikeAudio(String audioId){
		DataModelRequest request = new DataModelRequest(context.getApplicationContext().getResources().getString(R.string.username),
				context.getApplicationContext().getResources().getString(R.string.password),
				AppUtils.getInt(context, AppConfig.prefsFileName, "userid"),
				audioId);

		retrofit2.Call<String> likeAudio = apiService.deleteLike(request);

		likeAudio.enqueue(new retrofit2.Callback<String>() {
			@Override
			public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
				Toast.makeText(context,response.body(),Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(retrofit2.Call<String> call, Throwable t) {
				Toast.makeText(context,"Failure "+t.getCause(),Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when items move in the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final AudioRowHolder holder;

		// A null convertView means a new row; otherwise the holder saved in its tag is reused, so
		// every field set below must be reset for each position.
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.audio_detail_list_item_layout, null);

			holder = new AudioRowHolder(convertView);

			convertView.setTag(holder);

		} else {

			holder = (AudioRowHolder) convertView.getTag();

		}

		holder.text.setTypeface(typeface);
		holder.text.setText(items.get(position).getTitle());

		// These defaults undo whatever the recycled row showed last; the spinner icon is replaced
		// by the like state further down in this same call.
		holder.likeButton.setImageResource(R.mipmap.ic_spinner);
		holder.playButton.setImageResource(R.mipmap.ic_play);
		holder.layout.setBackgroundResource(R.drawable.audio_list_item_bg);

		// Only the flagged item gets the pause icon and the selected background.
		if (items.get(position).isPlaying()) {
			holder.playButton.setImageResource(R.mipmap.ic_pause);
			holder.layout
					.setBackgroundResource(R.drawable.audio_list_select_item_bg);

		} else {
			holder.playButton.setImageResource(R.mipmap.ic_play);
			holder.layout.setBackgroundResource(R.drawable.audio_list_item_bg);
		}


		String thumbPath;
		// Custom items store a full image URL. Other items store only a file name, which is joined
		// to the base URL and AppConfig.categoryDataImagesPath, e.g. base + path + "a.jpg".
		if (items.get(position).isFullUrl()) {
			thumbPath = items.get(position).getImage();
		} else {
			thumbPath = context.getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.categoryDataImagesPath
					+ items.get(position).getImage();
		}

		// Only the full-URL branch can give null here; the concatenated path never does.
		if (thumbPath != null) {
			// A match anywhere in the path counts, so "x.gif?v=1" also goes to Glide.
			if (thumbPath.contains(".gif")) {
				Glide.with(context).load(thumbPath).asGif().crossFade().into(holder.thumb);
			} else {
				// The bitmap goes to whichever row this holder shows when loading finishes.
				imageLoader.displayImage(thumbPath, holder.thumb, displayOptions,
						new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {

								// FIT_XY stretches the bitmap to the view bounds without keeping
								// its aspect ratio.
								holder.thumb.setImageBitmap(loadedImage);
								holder.thumb
										.setScaleType(ImageView.ScaleType.FIT_XY);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
			}
		}

		holder.playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Example: with counter 2, tapping row 2 pauses or resumes it in place; tapping
				// row 5 clears item 2's flag, sets item 5's, moves counter to 5 and starts
				// playback.
				if (AppState.counter == position) {

					// the current item was playing: pause it
					if (items.get(AppState.counter).isPlaying()) {

						items.get(AppState.counter).setPlaying(false);

						AudioPlayer.pause(context);

					} else {
						// the current item was paused: resume it
						items.get(AppState.counter).setPlaying(true);
						AudioPlayer.resume(context);
					}

				} else if (AppState.counter != position) {

					// a different item was selected

					// toggle the state of item playing to false
					items.get(AppState.counter).isPlaying();
					// Clearing the old item first keeps only one item flagged as playing, provided
					// only the counter item was flagged before.
					items.get(AppState.counter).setPlaying(false);

					// toggle the state of item to be played to true
					items.get(position).setPlaying(true);

					// update counter
					AppState.counter = position;

					// start the new audio
					AudioPlayer.start(context);
					AppState.counter = position;

					// Player controls are refreshed only when the adapter's context is an
					// AudioDetailActivity.
					if (context instanceof AudioDetailActivity) {
						((AudioDetailActivity) context).updateControls();
					}

				}

				// Redraws every row so icons and backgrounds match the flags changed above.
				notifyDataSetChanged();

			}
		});


		//set like state
		if (likeDatabase.isLikedById(CategoryType.AUDIO, items.get(position).getId())) {
			// The like icon comes from the local LikesDatabase, not from the server.
			holder.likeButton.setImageResource(R.mipmap.videolistitem_image_like_btn);
		} else {
			holder.likeButton.setImageResource(R.mipmap.videolistitem_like_image);
		}

		holder.likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without the stored login flag, the login screen opens and nothing is stored or
				// sent.
				if (!AppUtils.getBoolean(context, AppConfig.prefsFileName, "login")){
					AppUtils.openLogin(context);
					return;
				}

				// Network is checked before the local database is touched, so an offline tap
				// changes nothing.
				if (NetworkUtils.isNetworkAvailable(context)) {

					// If addLikedAudio returns false, the handler returns before any request and
					// leaves the icon unchanged; otherwise custom items use likeSoundCloudAudio
					// and standard items likeAudio.
					if (!likeDatabase.isLikedById(CategoryType.AUDIO, items.get(position).getId())) {
						//Local Audio Like

						if(!likeDatabase.addLikedAudio(items.get(position))) return;
						else{
							if(items.get(position).isFullUrl()) {
								//Custom Audio
								likeSoundCloudAudio(items.get(position));
							} else {
								//Standard Audio
								likeAudio(String.valueOf(items.get(position).getId()));
							}
						}

						// The icon changes at once, without waiting for the server's reply.
						holder.likeButton.setImageResource(R.mipmap.videolistitem_image_like_btn);

					} else {

						// The local like is removed first, then the unlike request is sent with
						// the item id.
						likeDatabase.removeLikedAudio(items.get(position));
						unlikeAudio(String.valueOf(items.get(position).getId()));
						holder.likeButton.setImageResource(R.mipmap.videolistitem_like_image);
					}

				} else {
					Toast.makeText(context, "Please Check Your Internet Connection! ", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		return convertView;
	}

}
