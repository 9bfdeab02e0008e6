// Stand-in for ExoPlayer 2's DefaultExtractorsFactory (ExoPlayer 2 of this API is not served here): makes no extractors, as nothing is decoded.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
