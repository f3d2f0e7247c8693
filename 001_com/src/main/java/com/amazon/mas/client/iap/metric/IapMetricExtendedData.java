/*
 * Holds optional values in plain fields, each with a getter and a setter that returns this object
 * so calls can be chained. Nothing is checked or copied when a value is set.
 */
package com.amazon.mas.client.iap.metric;

import java.util.Date;

/**
 * Optional values that {@link IapMetricLogger#logMetric(IapMetricType, IapMetricExtendedData)} adds
 * to a metric. Blank strings, null dates and counts of zero are left out.
 */
public class IapMetricExtendedData {

    /**
     * Strings that were never set stay null.
     */
    private String errorMessage;
    private String errorType;
    /**
     * Dates are kept by reference, so changing a Date after setting it also changes what the
     * getter later returns.
     */
    private Date startTime;
    private Date endTime;
    private String purchaseChallengeReason;
    private String purchaseChallengeType;
    /**
     * Counts that were never set stay at 0, the int default, so they read the same as an explicit
     * zero.
     */
    private int purchaseChallengeTrial;
    private String orderId;
    private String devicePaymentInstrumentType;
    private String receiptId;
    private int attempts;

    public String getErrorMessage() {
        return errorMessage;
    }

    public IapMetricExtendedData setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public String getErrorType() {
        return errorType;
    }

    public IapMetricExtendedData setErrorType(final String errorType) {
        this.errorType = errorType;
        return this;
    }

    public Date getStartTime() {
        return startTime;
    }

    public IapMetricExtendedData setStartTime(final Date startTime) {
        // Replaces any earlier start time, and null clears it.
        this.startTime = startTime;
        return this;
    }

    public Date getEndTime() {
        return endTime;
    }

    public IapMetricExtendedData setEndTime(final Date endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getPurchaseChallengeReason() {
        return purchaseChallengeReason;
    }

    public IapMetricExtendedData setPurchaseChallengeReason(final String purchaseChallengeReason) {
        this.purchaseChallengeReason = purchaseChallengeReason;
        return this;
    }

    public String getPurchaseChallengeType() {
        return purchaseChallengeType;
    }

    public IapMetricExtendedData setPurchaseChallengeType(final String purchaseChallengeType) {
        this.purchaseChallengeType = purchaseChallengeType;
        return this;
    }

    public int getPurchaseChallengeTrial() {
        return purchaseChallengeTrial;
    }

    public IapMetricExtendedData setPurchaseChallengeTrial(final int purchaseChallengeTrial) {
        // Any int is accepted as given, negatives included.
        this.purchaseChallengeTrial = purchaseChallengeTrial;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public IapMetricExtendedData setOrderId(final String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getDevicePaymentInstrumentType() {
        return devicePaymentInstrumentType;
    }

    public IapMetricExtendedData setDevicePaymentInstrumentType(final String devicePaymentInstrumentType) {
        this.devicePaymentInstrumentType = devicePaymentInstrumentType;
        return this;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public IapMetricExtendedData setReceiptId(final String receiptId) {
        this.receiptId = receiptId;
        return this;
    }

    public int getAttempts() {
        return attempts;
    }

    public IapMetricExtendedData setAttempts(final int attempts) {
        // Stored as given, like the trial count, with 0 also meaning unset.
        this.attempts = attempts;
        return this;
    }
}
