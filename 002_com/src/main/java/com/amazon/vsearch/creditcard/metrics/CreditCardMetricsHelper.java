package com.amazon.vsearch.creditcard.metrics;

import com.amazon.vsearch.creditcard.creditcardreaderlibrary.CreditCardResult;

/**
 * Helper class for building metrics.
 */
public class CreditCardMetricsHelper {
    /**
     * Classifies a scan result by confidence. getExpirationDate() must not return null, because
     * length() is called on it; an empty string counts as no date.
     */
    public static MetricsEvent getSuccessType(CreditCardResult result) {
        MetricsEvent metricsEvent;
        boolean highConfidence;
        boolean lowExpirationConfidence;
        boolean lowNumberConfidence;

        boolean hasExpirationDate = result.getExpirationDate().length() > 0;
        boolean hasAltCreditCardNumbers = result.getAlternateCardNumbers() != null && result.getAlternateCardNumbers().size() > 0;
        boolean hasAltExpirationDates = result.getAlternateExpirationDates() != null && result.getAlternateExpirationDates().size() > 0;

        // An expiration date and no alternate card numbers or expiration dates: high confidence.
        highConfidence = hasExpirationDate && !hasAltCreditCardNumbers && !hasAltExpirationDates;
        // No expiration date and no alternate card numbers: low confidence for the expiration date.
        lowExpirationConfidence = !hasExpirationDate && !hasAltCreditCardNumbers;
        // No expiration date but alternate card numbers: low confidence for the card number.
        lowNumberConfidence = !hasExpirationDate && hasAltCreditCardNumbers;

        // Order matters here. A result with a date plus any alternates fails the high-confidence
        // check, and since the two low checks need no date, it falls through to the combined low
        // case.
        if (highConfidence) {
            metricsEvent = MetricsEvent.SUCCESS_HIGH_CONFIDENCE;
        } else if (lowExpirationConfidence) {
            metricsEvent = MetricsEvent.SUCCESS_LOW_EXPIRATION_CONFIDENCE;
        } else if (lowNumberConfidence) {
            metricsEvent = MetricsEvent.SUCCESS_LOW_NUMBER_CONFIDENCE;

        }
        // Otherwise we consider this low confidence for both card number and expiration date
        else {
            metricsEvent = MetricsEvent.SUCCESS_LOW_NUMBER_AND_EXPIRATION_CONFIDENCE;
        }
        return metricsEvent;
    }

    /**
     * The result is classified again on every call, so callers that also need the event type pay
     * for getSuccessType twice.
     */
    public static boolean getClickStreamSuccess(CreditCardResult result) {
        MetricsEvent resultEvent = getSuccessType(result);
        // Only high confidence and low expiration confidence count as a clickstream success
        return resultEvent == MetricsEvent.SUCCESS_HIGH_CONFIDENCE || resultEvent == MetricsEvent.SUCCESS_LOW_EXPIRATION_CONFIDENCE;
    }
}
