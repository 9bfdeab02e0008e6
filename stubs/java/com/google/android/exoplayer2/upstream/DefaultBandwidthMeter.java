// Stand-in for ExoPlayer 2's DefaultBandwidthMeter (ExoPlayer 2 of this API is not served here): measures nothing, as nothing is downloaded.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
