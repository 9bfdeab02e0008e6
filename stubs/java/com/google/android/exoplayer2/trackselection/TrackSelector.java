// Stand-in for ExoPlayer 2's TrackSelector (ExoPlayer 2 of this API is not served here): the selector a player is made with.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
