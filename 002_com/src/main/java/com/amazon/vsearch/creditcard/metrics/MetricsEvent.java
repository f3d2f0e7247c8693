package com.amazon.vsearch.creditcard.metrics;

/**
 * How confident a credit card scan's success is, by the readings the reader had to weigh.
 * getEvent returns the quoted name that the metrics recorder records.
 */
public enum MetricsEvent {
    SUCCESS_HIGH_CONFIDENCE("AMICreditCardScanner:SuccessHighConfidence"),
    SUCCESS_LOW_EXPIRATION_CONFIDENCE("AMICreditCardScanner:SuccessLowExpirationConfidence"),
    SUCCESS_LOW_NUMBER_CONFIDENCE("AMICreditCardScanner:SuccessLowNumberConfidence"),
    SUCCESS_LOW_NUMBER_AND_EXPIRATION_CONFIDENCE("AMICreditCardScanner:SuccessLowNumberAndExpirationConfidence");

    private final String mEvent;

    MetricsEvent(String event) {
        mEvent = event;
    }

    public String getEvent() {
        return mEvent;
    }
}
