// Stand-in for ExoPlayer's TransferListener (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.upstream;

/** Told of data transfers. */
public interface TransferListener {
}
