package com.amazon.mShop.search.viewit.metrics;

/**
 * Timer Metric events that are logged for FlashLight.
 * When adding a new event, ensure that the name corresponds to the event stored in Missourianna
 */
public enum TimerMetricEvent {
    SESSION_LENGTH("SessionLength"),
    SCAN_SESSION_LENGTH("ScanSessionLength"),
    TIME_TO_FIRST_RECOGNITION("TimeToFirstRecognition"),
    TIME_TO_FIRST_STUCK("TimeToFirstStuck"),
    ASK_AMAZON_HISTORY_STATUS_UPDATE_LATENCY("AskAmazonHistoryStatusUpdateLatency"),
    /**
     * The stored name is "TimetoFirstPurchaseRec", with a lowercase "to" and no "Shown"; keep it
     * exactly as it is.
     */
    TIME_TO_FIRST_RECOMMENDATION_SHOWN("TimetoFirstPurchaseRec"),
    UPLOAD_PHOTO_REQUEST_LATENCY("UploadPhotoRequestLatency");

    /**
     * This string, not the constant name, is the timer name that gets logged.
     */
    private final String timerMetricName;

    TimerMetricEvent(String metricName) {
        this.timerMetricName = metricName;
    }

    /**
     * Returns the Missouri name of the timer metric event
     * @return the String of the Missouri timer metric name
     */
    public String getMetricName() {
        return timerMetricName;
    }
}
