// Stand-in for ExoPlayer's DefaultTrackSelector (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.trackselection;

/** Selects tracks with the selections that its factory makes. */
public class DefaultTrackSelector extends TrackSelector {
    private final TrackSelection.Factory mAdaptiveTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        mAdaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }
}
