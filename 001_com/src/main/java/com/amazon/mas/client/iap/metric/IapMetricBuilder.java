/*
 * Keeps each named metric value in one insertion-ordered map through chained setters that each
 * return this builder. create copies that map into an IapMetric. Numeric values are stored boxed,
 * as Long for times and Integer for counts.
 */
package com.amazon.mas.client.iap.metric;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the values of one {@link IapMetric}. A builder tracked by {@link IapMetricTracker} is
 * shared by the phases of a metric, so a value set earlier stays until it is set again.
 */
public class IapMetricBuilder {

    /**
     * The map keeps insertion order, so setting a name again replaces its value but keeps its
     * first position. For example, setType("a"), setRequestId("r"), setType("b") gives type="b"
     * first, then requestId.
     */
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    public IapMetricBuilder setRequestId(final String requestId) {
        return put("requestId", requestId);
    }

    public IapMetricBuilder setType(final String type) {
        return put("type", type);
    }

    public IapMetricBuilder setAppAsin(final String appAsin) {
        return put("appAsin", appAsin);
    }

    public IapMetricBuilder setAppVersion(final String appVersion) {
        return put("appVersion", appVersion);
    }

    public IapMetricBuilder setSdkVersion(final String sdkVersion) {
        return put("sdkVersion", sdkVersion);
    }

    public IapMetricBuilder setErrorMessage(final String errorMessage) {
        return put("errorMessage", errorMessage);
    }

    public IapMetricBuilder setErrorType(final String errorType) {
        return put("errorType", errorType);
    }

    public IapMetricBuilder setStartTime(final long startTime) {
        // The long is boxed to Long, and no unit or range is enforced here.
        return put("startTime", startTime);
    }

    public IapMetricBuilder setEndTime(final long endTime) {
        return put("endTime", endTime);
    }

    public IapMetricBuilder setPurchaseChallengeReason(final String purchaseChallengeReason) {
        return put("purchaseChallengeReason", purchaseChallengeReason);
    }

    public IapMetricBuilder setPurchaseChallengeType(final String purchaseChallengeType) {
        return put("purchaseChallengeType", purchaseChallengeType);
    }

    public IapMetricBuilder setPurchaseChallengeTrial(final int purchaseChallengeTrial) {
        // Boxed to Integer, and zero is stored like any other value.
        return put("purchaseChallengeTrial", purchaseChallengeTrial);
    }

    public IapMetricBuilder setOrderId(final String orderId) {
        return put("orderId", orderId);
    }

    public IapMetricBuilder setDevicePaymentInstrumentType(final String devicePaymentInstrumentType) {
        return put("devicePaymentInstrumentType", devicePaymentInstrumentType);
    }

    public IapMetricBuilder setReceiptId(final String receiptId) {
        return put("receiptId", receiptId);
    }

    public IapMetricBuilder setAttempts(final int attempts) {
        return put("attempts", attempts);
    }

    public IapMetricBuilder setStringToSign(final String stringToSign) {
        return put("stringToSign", stringToSign);
    }

    public IapMetricBuilder setSignature(final String signature) {
        return put("signature", signature);
    }

    /** A metric of the values set so far; later changes to this builder don't reach it. */
    public IapMetric create() {
        return new IapMetric(attributes);
    }

    private IapMetricBuilder put(final String name, final Object value) {
        // A null value is stored under its name rather than removing the name. A later null
        // therefore replaces an earlier value, and the name still appears in the metric.
        attributes.put(name, value);
        return this;
    }
}
