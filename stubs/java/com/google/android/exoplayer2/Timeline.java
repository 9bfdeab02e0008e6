// Stand-in for ExoPlayer 2's Timeline (ExoPlayer 2 of this API is not served here): only its Window holder, which the app creates.
package com.google.android.exoplayer2;

public abstract class Timeline {

    public static final class Window {
    }
}
