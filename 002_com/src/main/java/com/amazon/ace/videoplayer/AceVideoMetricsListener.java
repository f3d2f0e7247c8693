package com.amazon.ace.videoplayer;

import com.amazon.ace.videoplayer.events.PlaybackError;
import com.amazon.ace.videoplayer.metrics.AggregateMetrics;
import com.amazon.ace.videoplayer.metrics.GenericExceptionMetrics;
import com.amazon.ace.videoplayer.metrics.PlaybackSessionMetrics;

import java.util.List;

/**
 * Implementations are registered through AceVideo.addMetricsListener and held by its metrics
 * emitter. AceVideo feeds that emitter session starts and ends, playback positions, playback
 * errors and generic errors, and shuts it down in cleanup. The callbacks return nothing, so a
 * listener cannot change playback.
 */
public interface AceVideoMetricsListener {
    /**
     * Provides the session metrics to the application.
     *
     * @param playbackSessionMetricsList The list of per session metrics.
     */
    void onPlaybackSessionMetrics(List<PlaybackSessionMetrics> playbackSessionMetricsList, String playbackSessionId);

    /**
     * Provides the aggregate metrics to the application.
     *
     * This event is called once per {@link AceVideo} object.
     *
     * @param aggregateMetrics The aggregate metrics
     */
    void onAggregateMetrics(AggregateMetrics aggregateMetrics, String playbackSessionId);

    /**
     * Provides the playback error metrics to the application.
     *
     * This function may be called many times if the errors persist.
     *
     * @param metrics The playback error.
     */
    void onPlaybackErrorMetrics(PlaybackError metrics);

    /**
     * Reports generic (non Exoplayer) exceptions that occur in the {@link AceVideo} implementation.
     *
     * This event is called only once.
     *
     * @param metrics The thrown exception.
     */
    void onGenericErrorMetrics(GenericExceptionMetrics metrics);

    /**
     * This method is invoked once per unique playback session after a flush to ensure that all
     * metrics have been delivered to ace video player metrics listeners before a player object is destroyed.
     */
    void onComplete();
}
