// Stand-in for ExoPlayer 2's TrackSelection (ExoPlayer 2 of this API is not served here): the factory type track selectors take.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
