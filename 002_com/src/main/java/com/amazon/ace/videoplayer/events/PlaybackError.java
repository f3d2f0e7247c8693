package com.amazon.ace.videoplayer.events;

/**
 * Class which represents the decoder/renderer errors that occur during playback.
 * Instance variables defined here mirror the ones defined in ExoPlaybackException.
 */
public class PlaybackError {

    private final int errorType;

    private final int failureClassification;

    private final String message;

    /**
     * errorType and failureClassification are both ints, so passing them in swapped order still
     * compiles; callers must keep this argument order.
     */
    public PlaybackError(int errorType, String message, int failureClassification) {
        this.errorType = errorType;
        this.failureClassification = failureClassification;
        this.message = message;
    }

    public int getErrorType() { return this.errorType; }

    public String getMessage() { return this.message; }

    public int getFailureClassification() { return this.failureClassification; }
}
