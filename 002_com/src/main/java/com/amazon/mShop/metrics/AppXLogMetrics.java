package com.amazon.mShop.metrics;

import android.content.Context;

import java.util.Map;

/**
 * Interface with functions used for metrics logging.
 */
public interface AppXLogMetrics {
    /**
     * Logs the specified ref-marker.
     *
     * @param refmarker The ref-marker to be logged.
     * @param requestId The unique ID of the influencing user-action.
     * @param isUserAction true if this log was influenced directly by a user action.
     *
     */
    void logRefMarker(String refmarker, String requestId, boolean isUserAction);

    /**
     * Logs the specified ref-marker.
     *
     * @param refmarker The ref-marker to be logged.
     * @param requestId The unique ID of the influencing user-action.
     * @param isUserAction true if this log was influenced directly by a user action.
     * @param requestData Data about the request that was made to the server.
     *
     */
    void logRefMarker(String refmarker, String requestId, boolean isUserAction, Map<String, String> requestData);

    /**
     * Logs the specified ref-marker.
     *
     * @param refmarker The ref-marker to be logged.
     */
    void logRefMarker(String refmarker);

    /**
     * Logs a timer metric, for example how long it takes for an API call to be executed.
     *
     * @param requestName The name of the request.
     * @param durationInMillis The amount of time it took to execute.
     */
    void logTimerMetric(String requestName, double durationInMillis);


    /**
     * Logs a metric capturing the application start and opening the text search activity.
     */
    void logNavSearchFocusedMetric(Context context);

    /**
     * Logs a metric capturing the application start and searching using text search.
     */
    void logNavTextSearchMetric(Context context);

    /**
     * Logs the app start metrics. Unlike the two nav metrics above, it takes no Context, so an
     * implementation must get anything it needs by itself.
     */
    void logAppStartMetrics();
}
