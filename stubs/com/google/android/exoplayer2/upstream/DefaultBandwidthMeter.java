// Stand-in for ExoPlayer's DefaultBandwidthMeter (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.upstream;

/** Estimates the bandwidth from the transfers it is told of. */
public final class DefaultBandwidthMeter implements BandwidthMeter {
}
