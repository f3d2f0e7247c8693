// Stand-in for ExoPlayer's VideoRendererEventListener (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.video;

/** Told of the video renderer's events. */
public interface VideoRendererEventListener {
}
