/*
 * Names each metric the data stream records, mapping a constant to the string sent with the event;
 * MetricsRecorder picks timer or counter by which of its methods is called, not by the constant's
 * group below.
 */
package com.amazon.appflow.datastream.metrics;

public enum Metrics {
    // Duration metrics
    DURATION_GET_OBSERVABLE("GetObservableLatency"),
    DURATION_TRIAGE_PROVIDER("TriageProviderLatency"),
    DURATION_OBSERVED_FIRST_EMIT("ObservableFirstEmitLatency"),
    DURATION_RECEIVED_FIRST_ENTITY("ReceivedFirstEntityLatency"),
    DURATION_OBSERVED_FIRST_ENTITY("ObservedFirstEntity"),
    DURATION_OBSERVED_ROOT_RESOURCE("ObservedRootResource"),
    DURATION_OBSERVED_SUBRESOURCE("ObservedSubResource"),

    // Count metrics
    COUNT_NO_MATCH_ERROR("NoMatchErrorCount"),
    COUNT_EXECUTION_ERROR("ExecutionErrorCount"),
    COUNT_SUBSCRIBED_ROOT_RESOURCE("SubscribedRootResource"),
    COUNT_SUBSCRIBED_SUBRESOURCE("SubscribedSubResource"),
    COUNT_OBSERVED_ERROR_ROOT_RESOURCE("ObservedErrorRootResource"),
    COUNT_OBSERVED_ERROR_SUBRESOURCE("ObservedErrorSubResource");

    /**
     * Used as the metric's own key and, with the app version appended, as a second key.
     */
    private final String metricName;

    Metrics(final String metricName){
        this.metricName = metricName;
    }

    public String metricName(){
        return this.metricName;
    }
}
