// Stand-in for ExoPlayer 2's DefaultTrackSelector (ExoPlayer 2 of this API is not served here): there are no tracks to select.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
