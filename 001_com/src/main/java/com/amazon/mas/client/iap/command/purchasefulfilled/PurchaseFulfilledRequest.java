/*
 * Holds the inputs of one purchase_fulfilled command: app identity, content id, optional SDK
 * version, request id, receipt ids and the status name. The constructor checks every required
 * field, so each instance made through the Builder has them all present. Values are exposed
 * through package-private getters and printed by toString as indented JSON.
 */
package com.amazon.mas.client.iap.command.purchasefulfilled;

import com.amazon.assertion.Assert;
import com.amazon.mas.client.iap.command.IapCommandRequest;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request POJO for purchase fulfillment command.
 */
public class PurchaseFulfilledRequest
    implements IapCommandRequest {
    private final String appAsin;
    private final String appVersion;
    private final String appPackage;
    private final String contentId;
    private final String sdkVersion;
    private final String requestId;
    /**
     * These are the receipts the single fulfillment status below applies to.
     */
    private final Set<String> receiptIds;
    /**
     * The status is kept as raw text. PurchaseFulfilledAction maps UNAVAILABLE to CANNOT_FULFILL
     * and then parses the name with valueOf.
     */
    private final String fulfillmentStatus;

    /**
     * Every string except sdkVersion must be non-empty, and receiptIds must be non-null with at
     * least one entry. These checks run through Assert before any field is set, so sdkVersion may
     * be null or empty.
     */
    PurchaseFulfilledRequest(final String appAsin,
                             final String appVersion,
                             final String appPackage,
                             final String contentId,
                             final String sdkVersion,
                             final String requestId,
                             final Set<String> receiptIds,
                             final String fulfillmentStatus) {
        Assert.notEmpty("appAsin", appAsin);
        Assert.notEmpty("appVersion", appVersion);
        Assert.notEmpty("appPackage", appPackage);
        Assert.notEmpty("contentId", contentId);
        Assert.notEmpty("requestId", requestId);
        Assert.isTrue("receiptIds", receiptIds != null && !receiptIds.isEmpty());
        // "filfllmentStatus" is the name reported by Assert when the status is empty.
        Assert.notEmpty("filfllmentStatus", fulfillmentStatus);
        this.appAsin = appAsin;
        this.appVersion = appVersion;
        this.appPackage = appPackage;
        this.contentId = contentId;
        this.sdkVersion = sdkVersion;
        this.requestId = requestId;
        this.receiptIds = receiptIds;
        this.fulfillmentStatus = fulfillmentStatus;
    }

    String getAppAsin() {
        return appAsin;
    }

    String getAppVersion() {
        return appVersion;
    }

    String getAppPackage() {
        return appPackage;
    }

    String getContentId() {
        return contentId;
    }

    String getSdkVersion() {
        return sdkVersion;
    }

    String getRequestId() {
        return requestId;
    }

    /**
     * This returns the set object given to the constructor, so changes made through it are seen by
     * this request.
     */
    Set<String> getReceiptIds() {
        return receiptIds;
    }

    String getFulfillmentStatus() {
        return fulfillmentStatus;
    }

    @Override
    public String toString() {
        try {
            final JSONObject obj = new JSONObject();
            obj.put("appAsin", appAsin);
            obj.put("appVersion", appVersion);
            obj.put("appPackage", appPackage);
            obj.put("contentId", contentId);
            obj.put("sdkVersion", sdkVersion);
            obj.put("requestId", requestId);
            // The whole receipt set is written under the single key "receiptId".
            obj.put("receiptId", receiptIds);
            obj.put("fulfillmentStatus", fulfillmentStatus);
            return obj.toString(2);
        } catch (final JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The Builder does no checks of its own. Missing or empty values are caught only when create()
     * runs the constructor.
     */
    static class Builder {
        private String appAsin;
        private String appVersion;
        private String appPackage;
        private String contentId;
        private String sdkVersion;
        private String requestId;
        private Set<String> receiptIds;
        private String fulfillmentStatus;

        void setAppAsin(final String appAsin) {
            this.appAsin = appAsin;
        }

        void setAppVersion(final String appVersion) {
            this.appVersion = appVersion;
        }

        void setAppPackage(final String appPackage) {
            this.appPackage = appPackage;
        }

        void setContentId(final String contentId) {
            this.contentId = contentId;
        }

        void setSdkVersion(final String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        void setRequestId(final String requestId) {
            this.requestId = requestId;
        }

        void setReceiptIds(final Set<String> receiptIds) {
            this.receiptIds = receiptIds;
        }

        /**
         * The setter is named setFulfillStatus, but it fills the fulfillmentStatus field.
         */
        void setFulfillStatus(final String fulfilmentStatus) {
            this.fulfillmentStatus = fulfilmentStatus;
        }

        PurchaseFulfilledRequest create() {
            // The arguments are passed in the constructor's parameter order, so the two must
            // change together.
            return new PurchaseFulfilledRequest(appAsin, appVersion, appPackage, contentId, sdkVersion, requestId, receiptIds, fulfillmentStatus);
        }
    }
}
