/*
 * Carries an audio playback failure: the token, the playback state at the time of failure, and an
 * error made of a type and a message. Jackson builds it through the annotated constructors from
 * the JSON keys token, currentPlaybackState and error.
 */
package com.amazon.superbowltypes.events.audioplayer;

import com.amazon.superbowltypes.context.AudioPlaybackState;
import com.amazon.superbowltypes.events.IEvent;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PlaybackFailedEvent implements IEvent {

    private final String mToken;

    private final AudioPlaybackState mCurrentPlaybackState;

    private final PlaybackError mError;

    public PlaybackFailedEvent(@JsonProperty("token") String token,
                               @JsonProperty("currentPlaybackState") AudioPlaybackState currentPlaybackState,
                               @JsonProperty("error") PlaybackError error) {

        mToken = token;
        mCurrentPlaybackState = currentPlaybackState;
        mError = error;
    }

    /**
     * Error detail read from the JSON keys type and message; both fields are final and are set
     * only in this constructor.
     */
    public static class PlaybackError {
        public PlaybackError(@JsonProperty("type") ErrorType type,
                             @JsonProperty("message") String message) {
            mType = type;
            mMessage = message;
        }

        private final ErrorType mType;

        private final String mMessage;
    }

    /**
     * Values that the JSON type key of PlaybackError may hold.
     */
    public enum ErrorType {
        MEDIA_ERROR_UNKNOWN,
        MEDIA_ERROR_INVALID_REQUEST,
        MEDIA_ERROR_SERVICE_UNAVAILABLE,
        MEDIA_ERROR_INTERNAL_SERVER_ERROR,
        MEDIA_ERROR_INTERNAL_DEVICE_ERROR
    }
}
