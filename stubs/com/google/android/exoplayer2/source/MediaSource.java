// Stand-in for ExoPlayer's MediaSource (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.source;

/** Media to play. */
public interface MediaSource {
    /** Releases what the source holds; it may be prepared again. */
    void releaseSource();
}
