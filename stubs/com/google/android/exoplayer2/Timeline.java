// Stand-in for ExoPlayer's Timeline (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2;

/** The periods and windows of the media being played. */
public abstract class Timeline {
}
