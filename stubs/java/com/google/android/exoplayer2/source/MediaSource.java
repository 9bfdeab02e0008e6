// Stand-in for ExoPlayer 2's MediaSource (ExoPlayer 2 of this API is not served here): what a player is prepared with.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
