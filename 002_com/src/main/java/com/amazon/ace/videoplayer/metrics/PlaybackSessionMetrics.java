package com.amazon.ace.videoplayer.metrics;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * POJO that contains all the playback data being collected for a
 * particular playback session.
 */
public class PlaybackSessionMetrics {

    /**
     * Session ID that uniquely distinguishes a playback session
     */
    private final String sessionId;

    /**
     * Playback start time in millisecond epoch of a particular playback session
     */
    private long startTimeMs = -1L;

    /**
     * Playback end time in millisecond epoch of a particular playback session
     */
    private long endTimeMs = -1L;

    /**
     * Total number of rebuffers that happened in this particular
     * playback session
     */
    private int numberOfRebuffers = 0;

    /**
     * Total duration all the rebuffers that happened in this particular
     * playback session last for
     */
    private long rebufferDurationMs = 0;

    /**
     * Total number of frames that were dropped in this particular playback
     * session
     */
    private int numberOfDroppedFrames = 0;

    /**
     * Total duration of playback that the listener saw for a particular
     * playback session. This uses player playback position to keep track
     * of the timing stamps.
     */
    private long playbackDurationMs = 0;

    /**
     * The moment in time at which the player rendered the first video frame for
     * a particular playback session
     */
    private long firstFrameRenderedTimeMs = -1L;

    /**
     * Last player playback position that has been aggregated to be a part of
     * {@link #playbackDurationMs}
     */
    private long lastPlaybackPositionMs = -1L;

    /**
     * Bitrate Metrics object
     */
    private List<BitrateMetrics> bitrateMetricsList = new ArrayList<>(2);

    private String aggregateId;

    public PlaybackSessionMetrics() {
        this.sessionId = UUID.randomUUID().toString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public long getEndTimeMs() {
        return endTimeMs;
    }

    public int getNumberOfRebuffers() {
        return numberOfRebuffers;
    }

    public long getRebufferDurationMs() {
        return rebufferDurationMs;
    }

    public long getPlaybackDuration() {
        return playbackDurationMs;
    }

    public int getNumberOfDroppedFrames() {
        return numberOfDroppedFrames;
    }

    public boolean isStartTimeRecorded() {
        return getStartTimeMs() != -1L;
    }

    public boolean isEndTimeRecorded() {
        return getEndTimeMs() != -1L;
    }

    public boolean isPlaybackPositionRecorded() {
        return lastPlaybackPositionMs != -1L;
    }

    public boolean isFirstFrameTimeRecorded() {
        return firstFrameRenderedTimeMs != -1L;
    }

    /**
     * We consider a playback session to be valid if we are able to determine
     *  the time to first frame and have the end time recorded.
     * @return true if the playback session is valid and false otherwise
     */
    public boolean isValid() {
        // Valid needs a start time, either a first frame time or some counted playback, and an end
        // time.
        return isTimeToFirstFrameValid() && isEndTimeRecorded();
    }

    public boolean isTimeToFirstFrameValid() {
        // Counted playback stands in for a missing first frame event, so time to first frame can
        // still be reported.
        return isStartTimeRecorded() && (isFirstFrameTimeRecorded() || playbackDurationMs > 0L);
    }

    public String getAggregateId() {
        return aggregateId;
    }

    /**
     * Returns the duration between the playback start order and the first
     * frame being rendered if {@code startTimeMs} is recorded. In cases where
     * value of {@code startTimeMs} is higher than {@code firstFrameRenderedTimeMs},
     * 0 is returned.
     * @return the time to first frame, or -1 if it cannot be determined
     */
    public long getTimeToFirstFrameMs() {
        // When only playback duration makes this valid, firstFrameRenderedTimeMs is still -1,
        // which is below any recorded start, so 0 is returned. Example: start 500 and first frame
        // 820 give 320.
        return isTimeToFirstFrameValid() ?
                firstFrameRenderedTimeMs >= startTimeMs ? firstFrameRenderedTimeMs - startTimeMs :
                        0L : -1L;
    }

    public List<BitrateMetrics> getBitrateMetricsList() {
        return bitrateMetricsList;
    }

    /**
     * Only the first call counts; end time and first frame time follow the same first-write-wins
     * rule.
     */
    public void recordStartTime(long timeStampMs) {
        if (!isStartTimeRecorded()) {
            startTimeMs = timeStampMs;
        }
    }

    public void recordEndTime(long timeStampMs) {
        if (!isEndTimeRecorded()) {
            endTimeMs = timeStampMs;
        }
    }

    public void recordFirstFrameRenderedTime(long timeStampMs) {
        if (!isFirstFrameTimeRecorded()) {
            firstFrameRenderedTimeMs = timeStampMs;
        }
    }

    /**
     * Each call counts as one rebuffer, so zero-length events still raise the count.
     */
    public void recordRebufferEvent(long rebufferDurationMs) {
        numberOfRebuffers++;
        this.rebufferDurationMs += rebufferDurationMs;
    }

    public void recordDroppedFrames(int droppedFrameCount) {
        this.numberOfDroppedFrames += droppedFrameCount;
    }

    /**
     * The first position only sets the baseline. A backward jump adds nothing but moves the
     * baseline, so playback after it counts from the new position, while a forward jump is counted
     * as played time. Example: positions 0, 4000, 1000, 3000 add 4000 then 2000, for a total of
     * 6000.
     */
    public void recordPlaybackPosition(long playbackPositionMs) {
        /**
         * Since we don't know how the playback is finishing, what we have to do is to
         * constantly update the internal state of the playback duration with the latest
         * known playback position
         */
        if (lastPlaybackPositionMs != -1L && playbackPositionMs >= lastPlaybackPositionMs) {
            playbackDurationMs += playbackPositionMs - lastPlaybackPositionMs;
        }

        lastPlaybackPositionMs = playbackPositionMs;
    }

    public void recordBitrate(BitrateMetrics bitrateMetrics) {
        this.bitrateMetricsList.add(bitrateMetrics);
    }

    public void setAggregateId(String aggregateId) {
        this.aggregateId = aggregateId;
    }
}
