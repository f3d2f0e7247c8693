/*
 * Turns video player QoE callbacks into named metric events and writes them to configurable
 * metrics sinks. The constructor registers the sink configurations once and fixes which sink ids
 * receive events. Each recording callback builds its own metric and attribute maps and passes them
 * to recordEvent. recordEvent merges the caller-supplied add-on attributes and writes the same
 * event to each target sink. onComplete flushes those same sinks, asset URLs are split into
 * numbered attributes, and per-session bitrates become numbered metrics.
 */
package com.amazon.ace.reactnative;

import com.amazon.ace.videoplayer.AceVideoMetricsListener;
import com.amazon.ace.videoplayer.events.PlaybackError;
import com.amazon.ace.videoplayer.metrics.AggregateMetrics;
import com.amazon.ace.videoplayer.metrics.BitrateMetrics;
import com.amazon.ace.videoplayer.metrics.GenericExceptionMetrics;
import com.amazon.ace.videoplayer.metrics.MetricsUtil;
import com.amazon.ace.videoplayer.metrics.PlaybackSessionMetrics;
import com.amazon.mobile.ssnap.modules.metrics.ConfigurableMetricsSink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RNAceVideoQoEMetricsLogger implements AceVideoMetricsListener {

    // The following string constants are used as event names and attribute names for the video QoE metrics
    private static final String VIDEO_PLAYBACK_AGGREGATE_EVENT = "VideoPlaybackAggregateEvent";
    private static final String VIDEO_PLAYBACK_INSTANCE_EVENT = "VideoPlaybackInstanceEvent";

    private static final String TIME_TO_ASSET_READY_METRIC = "TimeToAssetReady";
    private static final String NUMBER_OF_BYTES_TRANSFERRED_METRIC = "NumberOfBytesTransferred";

    private static final String ASSET_URL_ATTR = "AssetURL";
    private static final String AGGREGATE_ID_ATTR = "VideoPlaybackAggregateId";

    private static final String BITRATE_METRIC = "Bitrate";
    private static final String BITRATE_PLAYBACKSTARTDATE_METRIC = "Bitrate_PlaybackStartDate";

    private static final String SESSION_START_TIME_METRIC = "SessionStartTime";
    private static final String SESSION_END_TIME_METRIC = "SessionEndTime";
    private static final String TIME_TO_FIRST_FRAME_METRIC = "TimeToFirstFrame";
    private static final String VIDEO_PLAYBACK_DURATION_METRIC = "VideoPlaybackDuration";
    private static final String NUM_REBUFFER_METRIC = "NumberOfRebuffers";
    private static final String REBUFFER_DURATION_METRIC = "RebufferDuration";
    private static final String NUM_DROPPED_FRAMES_METRIC = "NumberOfDroppedFrames";

    private static final String NETWORK_TYPE_ATTR = "NetworkType";

    private static final String VIDEO_PLAYER_GENERIC_ERROR_EVENT = "VideoPlayerGenericError";
    private static final String VIDEO_ERROR_MESSAGE_ATTR = "VideoErrorMessage";

    private static final String PLAYBACK_FAILED_TO_START_EVENT = "PlaybackFailedToStart";
    private static final String PLAYBACK_FAILED_TO_START_AFTER_RETRY = "PlaybackFailedToStartAfterRetry";
    private static final String PLAYBACK_FAILED_TO_REACH_END = "PlaybackFailedToReachEnd";

    private static final String VIDEO_ERROR_STATUS_CODE_ATTR = "VideoErrorStatusCode";
    private static final String VIDEO_ERROR_REASON_ATTR = "VideoErrorReason";

    // Used to partition the asset URL into 200 char chunks when making the metrics.
    private static final int ASSET_URL_SUBSTRING_LENGTH = 200;

    /**
     * Sink ids that every recorded event is written to and that onComplete flushes; chosen once in
     * the constructor.
     */
    private final Collection<String> targetSinkIds;
    /**
     * Extra attributes merged into every recorded event; may be null, in which case nothing is
     * added.
     */
    private final Map<String, String> addOnAttributes;
    /**
     * Map from sink type name to registered sink id, as returned by registerConfiguration; the
     * "All" key marks a single catch-all sink.
     */
    private final Map<String, String> sinkTypeToId;

    public RNAceVideoQoEMetricsLogger(
            final Map<String, Map<String, String>> configurations,
            final Map<String, String> attributes) {
        sinkTypeToId = ConfigurableMetricsSink.getInstance().registerConfiguration(configurations);

        final String allSinkId = sinkTypeToId.get("All");

        // if an "All" sink is registered, record only to that one; otherwise use all registered sinks
        if (allSinkId != null) {
            // Anonymous ArrayList subclass whose initializer block adds just the one "All" sink
            // id.
            this.targetSinkIds = new ArrayList<String>(1) {
                { add(allSinkId); }
            };
        } else {
            // Uses the values of the registered map; if that map is empty, recordEvent and
            // onComplete loop over nothing.
            this.targetSinkIds = sinkTypeToId.values();
        }

        // Stored by reference, so later changes the caller makes to this map show up in later
        // events.
        addOnAttributes = attributes;
    }


    /**
     *  Flushes every target sink.
     */
    @Override
    public void onComplete() {
        // Flushes each target sink in turn, in the iteration order of targetSinkIds.
        for (String sinkId : targetSinkIds) {
            ConfigurableMetricsSink.getInstance().flush(sinkId);
        }
    }

    /**
     *  Records TimeToAssetReady and NumberOfBytesTransferred for an asset, along with its URL and aggregate id.
     */
    @Override
    public void onAggregateMetrics(AggregateMetrics aggregateMetrics) {
        final Map<String, Double> metrics = new HashMap<>();
        // The long getter values are cast to double because the sink takes Double metric values.
        metrics.put(TIME_TO_ASSET_READY_METRIC, (double) aggregateMetrics.getTimeToAssetReadyMs());
        metrics.put(NUMBER_OF_BYTES_TRANSFERRED_METRIC, (double) aggregateMetrics.getNumberOfBytesTransferred());

        final Map<String, String> attributes = new HashMap<>();
        // A long URL yields several AssetURL_n attributes rather than one.
        RNAceVideoQoEMetricsLogger.this.addAssetURLAttribute(attributes, aggregateMetrics.getAssetURL());
        attributes.put(AGGREGATE_ID_ATTR, aggregateMetrics.getId());

        recordEvent(VIDEO_PLAYBACK_AGGREGATE_EVENT, metrics, attributes);
    }

    /**
     * Records one event per playback session with the SessionStartTime, SessionEndTime, TimeToFirstFrame,
     * VideoPlaybackDuration, NumberOfRebuffers, RebufferDuration, NumberOfDroppedFrames and bitrate metrics.
     */
    @Override
    public void onPlaybackSessionMetrics(List<PlaybackSessionMetrics> playbackSessionMetrics) {
        final Map<String, Double> metrics = new HashMap<>();
        final Map<String, String> attributes = new HashMap<>();

        for (PlaybackSessionMetrics sessionMetrics : playbackSessionMetrics) {
            // Both maps are reused across sessions and cleared at the start of each pass, so each
            // event carries only its own session's values; this also drops the add-on attributes
            // merged by the previous recordEvent, which are merged again.
            metrics.clear();
            attributes.clear();

            // Start and end times are converted from elapsed time to time since epoch through
            // MetricsUtil, unlike the duration and count metrics below, which are recorded as
            // given.
            metrics.put(SESSION_START_TIME_METRIC, (double) MetricsUtil.elapsedTimeToTimeSinceEpoch(sessionMetrics.getStartTimeMs()));
            metrics.put(SESSION_END_TIME_METRIC, (double) MetricsUtil.elapsedTimeToTimeSinceEpoch(sessionMetrics.getEndTimeMs()));
            metrics.put(TIME_TO_FIRST_FRAME_METRIC, (double) sessionMetrics.getTimeToFirstFrameMs());
            metrics.put(VIDEO_PLAYBACK_DURATION_METRIC, (double) sessionMetrics.getPlaybackDuration());
            metrics.put(NUM_REBUFFER_METRIC, (double) sessionMetrics.getNumberOfRebuffers());
            metrics.put(REBUFFER_DURATION_METRIC, (double) sessionMetrics.getRebufferDurationMs());
            metrics.put(NUM_DROPPED_FRAMES_METRIC, (double) sessionMetrics.getNumberOfDroppedFrames());
            // Adds a Bitrate_n and Bitrate_PlaybackStartDate_n pair for each bitrate entry of the
            // session.
            addBitrateMetrics(metrics, sessionMetrics);

            attributes.put(AGGREGATE_ID_ATTR, sessionMetrics.getAggregateId());
            attributes.put(NETWORK_TYPE_ATTR, sessionMetrics.getNetworkType());
            recordEvent(VIDEO_PLAYBACK_INSTANCE_EVENT, metrics, attributes);
        }
    }

    /**
     * Ignored here; bitrates are recorded with each playback session.
     */
    @Override
    public void onBitrateMetrics(List<BitrateMetrics> bitrateMetricsList) {
    }

    /**
     * Records one VideoPlayerGenericError event per reported throwable.
     */
    @Override
    public void onGenericErrorMetrics(GenericExceptionMetrics genericExceptionMetrics) {
        // A null argument records nothing; otherwise each throwable gets its own event, with the
        // event name reused as a count metric of 1.0.
        if (genericExceptionMetrics != null) {
            List<Throwable> throwables = genericExceptionMetrics.getThrowables();
            for (Throwable throwable : throwables) {
                final Map<String, Double> metrics = new HashMap<>();
                metrics.put(VIDEO_PLAYER_GENERIC_ERROR_EVENT, 1.0);

                final Map<String, String> attributes = new HashMap<>();
                attributes.put(AGGREGATE_ID_ATTR, genericExceptionMetrics.getAggregateId());
                attributes.put(NETWORK_TYPE_ATTR, genericExceptionMetrics.getNetworkType());
                // A throwable without a message puts a null value here, which HashMap accepts.
                attributes.put(VIDEO_ERROR_MESSAGE_ATTR, throwable.getMessage());
                recordEvent(VIDEO_PLAYER_GENERIC_ERROR_EVENT, metrics, attributes);
            }
        }
    }

    /**
     * Records a playback failure event chosen by the error's failure classification.
     */
    @Override
    public void onPlaybackErrorMetrics(PlaybackError playbackError) {
        final Map<String, Double> metrics = new HashMap<>();
        final Map<String, String> attributes = new HashMap<>();
        // Concatenating with "" stores the error type in its string form.
        attributes.put(VIDEO_ERROR_STATUS_CODE_ATTR, playbackError.getErrorType() + "");
        attributes.put(VIDEO_ERROR_REASON_ATTR, playbackError.getMessage());
        // Classifications 0 and 1 both record PlaybackFailedToStart, 2 records the after-retry
        // event and 3 the failed-to-reach-end event; any other value records nothing. The metrics
        // map stays empty, so only the attributes carry the error details.
        switch (playbackError.getFailureClassification()) {
            case 0:
                recordEvent(PLAYBACK_FAILED_TO_START_EVENT, metrics, attributes);
                break;
            case 1:
                recordEvent(PLAYBACK_FAILED_TO_START_EVENT, metrics, attributes);
                break;
            case 2:
                recordEvent(PLAYBACK_FAILED_TO_START_AFTER_RETRY, metrics, attributes);
                break;
            case 3:
                recordEvent(PLAYBACK_FAILED_TO_REACH_END, metrics, attributes);
                break;
            default:
                break;
        }
    }

    /**
     * Merges the add-on attributes into the caller's map in place, after the event's own
     * attributes, so on a key clash the add-on value wins; then writes the same event name,
     * metrics and attributes to each target sink.
     */
    private void recordEvent(final String eventName, final Map<String, Double> metrics, final Map<String, String> attributes) {
        if (addOnAttributes != null) {
            attributes.putAll(addOnAttributes);
        }

        for (final String sinkId : targetSinkIds) {
            ConfigurableMetricsSink.getInstance().recordEvent(sinkId, eventName, metrics, attributes);
        }
    }

    /**
     * Splits the URL into consecutive chunks of at most 200 characters, stored as AssetURL_0,
     * AssetURL_1 and so on, so no single attribute value exceeds that length.
     */
    private void addAssetURLAttribute(Map<String, String> eventAttributes, String url) {
        int startPos;
        // Ceiling division: a 450-character URL gives (450 + 199) / 200 = 3 chunks covering 0–199,
        // 200–399 and 400–449; an empty URL gives 0 chunks and adds no attribute.
        int numSubstr = (url.length() + ASSET_URL_SUBSTRING_LENGTH - 1)/(ASSET_URL_SUBSTRING_LENGTH);

        for (int subStrIdx = 0; subStrIdx < numSubstr; subStrIdx++) {
            startPos = subStrIdx * ASSET_URL_SUBSTRING_LENGTH;
            // Math.min cuts the last chunk at the URL's end so substring never reads past it.
            String substr = url.substring(startPos, Math.min(startPos + ASSET_URL_SUBSTRING_LENGTH, url.length()));
            // Locale.US keeps the index in plain ASCII digits whatever the device locale is.
            String attrName = String.format(Locale.US, "%s_%d", ASSET_URL_ATTR, subStrIdx);
            eventAttributes.put(attrName, substr);
        }
    }

    /**
     * For each bitrate entry i, adds Bitrate_i with its value and Bitrate_PlaybackStartDate_i with
     * the session start as time since epoch. Every start-date value in one session is the same
     * number, so two entries yield Bitrate_0, Bitrate_1 and two equal start dates.
     */
    private void addBitrateMetrics(Map<String, Double> eventMetrics, PlaybackSessionMetrics playbackSessionMetrics) {
        double playbackStartDate = MetricsUtil.elapsedTimeToTimeSinceEpoch(playbackSessionMetrics.getStartTimeMs());
        List<BitrateMetrics> bitrateMetricsList = playbackSessionMetrics.getBitrateMetricsList();

        // An empty bitrate list adds no bitrate metrics to the session event.
        for (int i = 0; i < bitrateMetricsList.size(); i++) {
            eventMetrics.put(String.format(Locale.US, "%s_%d", BITRATE_METRIC, i),
                    (double) bitrateMetricsList.get(i).getBitrate());

            eventMetrics.put(String.format(Locale.US, "%s_%d", BITRATE_PLAYBACKSTARTDATE_METRIC, i),
                    playbackStartDate);
        }
    }

}
