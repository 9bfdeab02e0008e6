// Stand-in for ExoPlayer 2's DataSource (ExoPlayer 2 of this API is not served here): only the factory type media sources take.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
