/*
 * Names the latency and count metrics reported by the observable layer. Each constant carries the
 * string that recorders read back through metricName and put at the front of the emitted metric's
 * key.
 */
package aapi.client.observable.internal;

public enum Metric {
    DURATION_GET_OBSERVABLE("GetObservableLatency"),
    DURATION_FIRST_RESPONSE("FirstResponseLatency"),
    DURATION_NETWORK("NetworkLatency"),
    COUNT_HIT_CACHE("HitCache"),
    DURATION_PREPARED_REQUEST("PreparedRequest"),
    DURATION_RECEIVED_FIRST_BYTE("ReceivedFirstByte"),
    DURATION_RECEIVED_LAST_BYTE("ReceivedLastByte"),
    DURATION_PARSED_RESPONSE("ParsedResponse"),
    COUNT_REQUEST_SENT("RequestSent"),
    COUNT_REQUEST_FAILED("RequestFailed");

    private String metricName;

    Metric(String metricName) {
        this.metricName = metricName;
    }

    public String metricName() {
        return metricName;
    }
}
