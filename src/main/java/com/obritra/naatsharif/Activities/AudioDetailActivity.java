package com.obritra.naatsharif.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.adapters.AudioDetailListAdapter;
import com.obritra.naatsharif.model.AudioItem;
import com.obritra.naatsharif.utilities.AppState;
import com.obritra.naatsharif.utilities.AudioPlayer;

import java.util.ArrayList;

/**
 * The now-playing screen: the queue handed over in "songsList", the current title, a play/pause
 * control and a loading indicator while a song prepares. Tag 1 (a row tap) and 3 (play all) start
 * the song at "position"; tag 2 (the notification) shows what is already playing. SongService
 * reaches the screen through the static methods.
 */
public class AudioDetailActivity extends AppCompatActivity {

    /**
     * True while the screen is in the foreground; NotificationBroadcast then only closes the shade.
     */
    public static boolean isVisible = false;

    // The screen SongService updates; null when none is open.
    private static AudioDetailActivity current;

    /**
     * The queue with header rows removed; the detail list, AppState.items and the static updates
     * all index this list.
     */
    private ArrayList<AudioItem> songs;
    private AudioDetailListAdapter adapter;
    private ListView listView;
    private TextView titleView;
    private Button playPauseButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_detail);
        // Set before AudioPlayer.start below, so the static updates find this screen from the
        // first call on.
        current = this;

        listView = (ListView) findViewById(R.id.audio_detail_list);
        titleView = (TextView) findViewById(R.id.audio_detail_title);
        playPauseButton = (Button) findViewById(R.id.audio_detail_play_pause);
        progressBar = (ProgressBar) findViewById(R.id.audio_detail_progress);

        ArrayList<AudioItem> list = getIntent().getParcelableArrayListExtra("songsList");
        int requested = getIntent().getIntExtra("position", 0);
        // requested stays the index into the raw list for the loop's comparison, while position
        // shifts down for every empty item before it. For example, [empty, empty, A, B] with
        // requested 3 gives position 1, which is B.
        int position = requested;
        int tag = getIntent().getIntExtra("tag", 1);

        // The list screens hand over their header rows as empty items; the queue keeps the songs
        // only, and the position moves with them.
        songs = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSourceName() != null) {
                    songs.add(list.get(i));
                } else if (i < requested) {
                    position--;
                }
            }
        }

        adapter = new AudioDetailListAdapter(songs, this, this);
        listView.setAdapter(adapter);

        // Tags 1 and 3 both need a song at position, so an empty queue or an out-of-range position
        // throws at songs.get below.
        if (tag == 2) {
            // Opened from the notification: the song keeps playing, or stays paused.
            for (int i = 0; i < songs.size(); i++) {
                songs.get(i).setPlaying(i == position && !AppState.isPaused);
            }
        } else {
            for (AudioItem item : songs) {
                item.setPlaying(false);
            }
            songs.get(position).setPlaying(true);
            // The player works from this list, so AppState.counter and the rows of this screen
            // refer to the same entries.
            AppState.items = songs;
            AppState.counter = position;
            AppState.startedFromAddToQueue = false;
            // Play all goes on to the next song when one ends; a single song stops.
            AppState.autoPlayNext = tag == 3;
            AudioPlayer.start(this);
        }
        listView.setSelection(position);
        showControls();

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppState.counter must be a valid index into this screen's songs; a queue started
                // elsewhere has to match this list.
                AudioItem item = songs.get(AppState.counter);
                if (item.isPlaying()) {
                    item.setPlaying(false);
                    AudioPlayer.pause(AudioDetailActivity.this);
                } else if (MediaPlayerHolder.getPlayer() == null) {
                    // The service was stopped from the notification: play the current song again.
                    syncCurrentSong();
                    AudioPlayer.start(AudioDetailActivity.this);
                } else {
                    item.setPlaying(true);
                    AudioPlayer.resume(AudioDetailActivity.this);
                }
                adapter.notifyDataSetChanged();
                showControls();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume, so that when two of these screens exist the one in front receives
        // the updates.
        current = this;
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause, not on stop, so a partly covered screen already counts as not visible.
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        // Only the screen that is current clears it, so destroying an older screen leaves a newer
        // one attached.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    /**
     * Called by the list after it started another song: the title and control follow it.
     */
    public void updateControls() {
        showControls();
    }

    private void showControls() {
        // Also used from the static updates, so AppState.counter has to stay within songs whenever
        // SongService calls in.
        AudioItem item = songs.get(AppState.counter);
        titleView.setText(item.getTitle());
        playPauseButton.setText(item.isPlaying() ? R.string.pause : R.string.play);
    }

    public static void showLoading() {
        if (current != null) {
            current.progressBar.setVisibility(View.VISIBLE);
        }
    }

    public static void hideLoading() {
        if (current != null) {
            current.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the song at AppState.counter as the playing one, after next, previous or a restart.
     */
    public static void syncCurrentSong() {
        if (current != null) {
            for (int i = 0; i < current.songs.size(); i++) {
                // Exactly one row, the one at AppState.counter, ends up marked as playing.
                current.songs.get(i).setPlaying(i == AppState.counter);
            }
            current.adapter.notifyDataSetChanged();
        }
    }

    public static void updateNowPlaying() {
        if (current != null) {
            current.showControls();
            // Scrolls the list so the new song is in view after next or previous.
            current.listView.setSelection(AppState.counter);
        }
    }

    /**
     * Follows a play or pause from the notification or a media key (AppState.isPaused).
     */
    public static void updatePlayState() {
        if (current != null) {
            current.songs.get(AppState.counter).setPlaying(!AppState.isPaused);
            current.adapter.notifyDataSetChanged();
            current.showControls();
        }
    }
}
