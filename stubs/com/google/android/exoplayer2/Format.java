// Stand-in for ExoPlayer's Format (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2;

/** The format of a track. */
public final class Format {
}
