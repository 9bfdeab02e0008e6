// Stand-in for ExoPlayer 2's ExtractorsFactory (ExoPlayer 2 of this API is not served here): the type media sources take.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
