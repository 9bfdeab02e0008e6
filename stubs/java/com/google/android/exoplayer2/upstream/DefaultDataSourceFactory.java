// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (ExoPlayer 2 of this API is not served here): nothing is fetched.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
