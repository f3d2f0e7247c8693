// Stand-in for ExoPlayer 1's ExoPlayer (README: Stand-ins): a media player is not rebuilt here; no registry
// here serves ExoPlayer.
package com.google.android.exoplayer;

/** A media player's states. */
public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
}
