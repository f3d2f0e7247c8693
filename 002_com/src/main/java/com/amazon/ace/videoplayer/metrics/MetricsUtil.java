package com.amazon.ace.videoplayer.metrics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.amazon.ace.videoplayer.events.PlaybackError;
import com.google.android.exoplayer2.ExoPlaybackException;

public final class MetricsUtil {

    private MetricsUtil() {
    }

    /**
     * Method to convert time since boot to millisecond time since epoch
     */
    public static long elapsedTimeToTimeSinceEpoch(final long elapsedTimeSinceBootMs) {
        // Boot time in epoch ms is estimated from the current wall clock, so a wall clock change
        // shifts the result. Example: now 1,000,000 with 400,000 elapsed gives boot 600,000, and
        // an input of 450,000 maps to 1,050,000.
        final long epochBootTimeMs = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        return epochBootTimeMs + elapsedTimeSinceBootMs;
    }

    /**
     * Method to find out the type of network being used on the device
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, and the fallback name is returned instead of
        // throwing.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null ? activeNetwork.getTypeName() : "UNKOWN";
    }

    /**
     * Method to create the {@link PlaybackError} object from {@link ExoPlaybackException}
     * object that the {@link com.google.android.exoplayer2.ExoPlayer} gives the observers
     * of the player. The created {@link PlaybackError} contains the same error type
     * and message as the {@link ExoPlaybackException}
     */
    public static PlaybackError createPlaybackErrorFromExoPlaybackException(ExoPlaybackException error, int failureClassification) {
        String message;
        int errorCode;
        // Each known type keeps its own code; any other type is reported as TYPE_UNEXPECTED with a
        // fixed message. A message taken from the cause may be null.
        switch(error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                message = error.getSourceException().getMessage();
                errorCode = ExoPlaybackException.TYPE_SOURCE;
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                message = error.getRendererException().getMessage();
                errorCode = ExoPlaybackException.TYPE_RENDERER;
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                message = error.getUnexpectedException().getMessage();
                errorCode = ExoPlaybackException.TYPE_UNEXPECTED;
                break;
            default:
                message = "Unknown error";
                errorCode = ExoPlaybackException.TYPE_UNEXPECTED;
                break;
        }
        return new PlaybackError(errorCode, message, failureClassification);
    }
}
