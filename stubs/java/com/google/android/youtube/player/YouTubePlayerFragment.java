// Stand-in for the YouTube Android Player API's YouTubePlayerFragment (the player service is not served here): a fragment showing a YouTubePlayerView whose initialize hands out a LocalYouTubePlayer.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private LocalYouTubePlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new YouTubePlayerView(getActivity());
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The key is ignored and initialization never fails here, unlike the library.
        player = LocalYouTubePlayer.initialize(this, listener);
    }

    /**
     * The player the last initialize handed out, or null before it.
     */
    public LocalYouTubePlayer getPlayer() {
        return player;
    }
}
