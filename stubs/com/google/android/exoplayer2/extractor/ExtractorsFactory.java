// Stand-in for ExoPlayer's ExtractorsFactory (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.extractor;

/** Makes the extractors that read media containers. */
public interface ExtractorsFactory {
}
