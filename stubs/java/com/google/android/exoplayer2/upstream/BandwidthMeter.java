// Stand-in for ExoPlayer 2's BandwidthMeter (ExoPlayer 2 of this API is not served here): the type of the app's meter.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
