// Stand-in for ExoPlayer's TrackSelectionArray (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.trackselection;

/** The track selections of the renderers. */
public final class TrackSelectionArray {
}
