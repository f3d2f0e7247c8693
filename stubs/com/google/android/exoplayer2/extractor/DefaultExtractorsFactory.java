// Stand-in for ExoPlayer's DefaultExtractorsFactory (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.extractor;

/** The extractors of the common containers (MP4, WebM and others). */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
