// Stand-in for ExoPlayer's TrackGroupArray (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.source;

/** The track groups of the media. */
public final class TrackGroupArray {
}
