// Stand-in for ExoPlayer 2's TransferListener (ExoPlayer 2 of this API is not served here): the type a data source factory is told about transfers through.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
