// Stand-in for ExoPlayer's TrackSelector (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.trackselection;

/** Selects the tracks that the renderers play. */
public abstract class TrackSelector {
}
