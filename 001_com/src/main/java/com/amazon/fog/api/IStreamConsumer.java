package com.amazon.fog.api;

import java.util.Map;

/**
 * Receives media bytes copied out of RTMP events, with timestamps in milliseconds, and calls
 * forwarded from the server.
 */
public interface IStreamConsumer {
    void processVideoData(
            long timeStampMillis,
            byte[] encodedVideoBuffer);
    
    void processAudioData(
            long timeStampMillis,
            byte[] encodedAudioBuffer);

    void processMetadata(
            Map<String, ?> map);

    void onGetStreamNamesFromServer(
            String videoStreamName,
            String audioStreamName);

    /**
     * Called when an event is received from the server.
     */
    void onEventFromServer(
            String eventId);

    /**
     * Called when the server ends the session.
     */
    void onEndSessionFromServer(
            String code,
            String level);
}
