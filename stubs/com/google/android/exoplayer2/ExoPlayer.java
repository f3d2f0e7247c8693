// Stand-in for ExoPlayer's ExoPlayer (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2;

/** A player of media sources. */
public interface ExoPlayer extends Player {
}
