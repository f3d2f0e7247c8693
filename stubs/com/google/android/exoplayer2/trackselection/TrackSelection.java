// Stand-in for ExoPlayer's TrackSelection (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.trackselection;

/** The selection of tracks from a group. */
public interface TrackSelection {
    /** Makes track selections. */
    interface Factory {
    }
}
