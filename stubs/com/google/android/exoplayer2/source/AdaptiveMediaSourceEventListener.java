// Stand-in for ExoPlayer's AdaptiveMediaSourceEventListener (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.source;

/** Told of an adaptive source's loads. */
public interface AdaptiveMediaSourceEventListener {
}
