package com.amazon.ace.videoplayer;

import com.amazon.ace.videoplayer.events.PlaybackError;
import com.amazon.ace.videoplayer.metrics.MetricsUtil;

/**
 * This is the {@link AceVideoEventListener} used to listen to playback events on the {@link AceVideo}.
 */
public interface AceVideoEventListener {

    /**
     * The playback stalled and the video player is rebuffering the event.
     */
    void onVideoPlayerPlaybackStalled();
    /**
     * Callback for when the position of the player changes causing playback to have reached the end.
     */
    void onPlaybackReachedEnd();
    /**
     * The media can not be loaded.  Playback already started before so it is unlikely to recover but the entire
     * session might not be lost.
     * @param e The playback error built from the ExoPlayer exception
     */
    void onPlaybackStartedButFailedToReachEnd(PlaybackError e);
    /**
     * The media can not be loaded.  Playback failed to ever start.
     * @param e The playback error built from the load failure
     */
    void onPlaybackFailedToStart(PlaybackError e);
    /**
     * The video player is ready to play but no audio has started yet.
     * @param loadStartTime A VideoTimestamp for when the asset was first allocated.
     */
    void onVideoPlayerReadyToPlay(VideoTimestamp loadStartTime);
    /**
     * The video player started playback.
     *
     * This event is called when the VideoPlayer has been buffered enough to start playback and playback starts.
     *
     * Unlike onVideoPlayerReadyToPlay which is called every time audio playback can start, this event is called only
     * once.
     *
     * @param startTime A VideoTimestamp for when the asset video playback started.
     */
    void onVideoPlayerStartedPlaying(VideoTimestamp startTime);
    /**
     * The player reached the end of playback without error.
     */
    void onVideoPlayerPlaybackEnded();
    /**
     * A progress event which gives a percentage of playback complete.
     * @param progress A VideoProgress object for the player progress.
     * @param hasAudio A boolean indicating if the audio track is still present
     */
    void onVideoProgress(VideoProgress progress, boolean hasAudio);

    /**
     * This is used to represent the elapsed time since boot (including while the device was asleep) when the buffer of
     * the player had not been received.  This makes finding correlating the video player events with other real world
     * events easier.
     */
    final class VideoTimestamp {
        /**
         * Milliseconds from SystemClock.elapsedRealtime in AceVideo, so it includes time asleep
         * and does not follow wall-clock changes.
         */
        private final long elapsedTimeMs;

        public VideoTimestamp(long elapsedTimestamp) {
            elapsedTimeMs = elapsedTimestamp;
        }

        /**
         * Gets the time elapsed.
         *
         * @return a long denoting the difference between this VideoTimestamp time and 00:00:00 UTC January 1, 1970 GMT.
         */
        public long getTimeSinceEpocMs() {
            // Converted by MetricsUtil at call time, not when the timestamp was taken.
            return MetricsUtil.elapsedTimeToTimeSinceEpoch(elapsedTimeMs);
        }
    }

    /**
     * This is used to contain video playback progress values. This is used so additional fields can be added in as the
     * platform changes w/o having to modify other AceVideoEventListeners.
     */
    final class VideoProgress {
        /**
         * A fraction from 0 to 1, not 0 to 100; AceVideo passes 0 when the duration is zero or
         * unknown.
         */
        private final double currentPosition;

        public VideoProgress(double currentPosition) {
            this.currentPosition = currentPosition;
        }

        /**
         * Gets the percentage of the video that has been played between 0 and 1, inclusive.
         *
         * @return a double denoting the percentage complete
         */
        public double getCurrentPosition() { return currentPosition; }
    }
}
