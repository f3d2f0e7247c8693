/*
 * Immutable value holding the eight fields that PurchaseUpdatesAction.createRequest reads from the
 * command wrapper. It is built through the nested mutable Builder, whose create copies the fields
 * as they are at that moment, so a field that was never set stays null. toString renders the
 * fields as JSON indented by two spaces.
 */
package com.amazon.mas.client.iap.command.purchaseupdates;

import com.amazon.mas.client.iap.command.IapCommandRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Models a purchase updates request
 */
class PurchaseUpdatesRequest implements IapCommandRequest {

    private final String requestId;
    private final String appAsin;
    private final String appPackage;
    private final String appVersion;
    private final String contentId;
    /**
     * May be null. The action then replaces it with a default offset instead of passing null to
     * the purchase history manager.
     */
    private final String cursor;
    private final String deviceId;
    private final String sdkVersion;

    PurchaseUpdatesRequest(final String requestId, final String appAsin,
            final String appPackage, final String appVersion, final String contentId, final String cursor,
            final String deviceId, final String sdkVersion) {
        this.requestId = requestId;
        this.appAsin = appAsin;
        this.appPackage = appPackage;
        this.appVersion = appVersion;
        this.contentId = contentId;
        this.cursor = cursor;
        this.deviceId = deviceId;
        this.sdkVersion = sdkVersion;
    }

    String getRequestId() {
        return requestId;
    }

    String getAppAsin() {
        return appAsin;
    }

    String getAppPackage() {
        return appPackage;
    }

    String getAppVersion() {
        return appVersion;
    }

    String getContentId() {
        return contentId;
    }

    String getCursor() {
        return cursor;
    }

    String getDeviceId() {
        return deviceId;
    }

    /**
     * Null or a value starting with "1." sends the action down the V1 response path.
     */
    String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * With org.json, putting a null value removes the key, so unset fields are left out of the
     * text rather than printed as null.
     */
    @Override
    public String toString() {
        try {
            final JSONObject obj = new JSONObject();

            obj.put("requestId", requestId);
            obj.put("appAsin", appAsin);
            obj.put("appPackage", appPackage);
            obj.put("appVersion", appVersion);
            obj.put("contentId", contentId);
            obj.put("cursor", cursor);
            obj.put("deviceId", deviceId);
            obj.put("sdkVersion", sdkVersion);
            return obj.toString(2);
        } catch (final JSONException e) {
            // Should not happen
            throw new RuntimeException(e);
        }
    }

    /**
     * Setters only store values. create can be called more than once, and each call yields a
     * separate request built from the current fields.
     */
    static class Builder {

        private String requestId;
        private String appAsin;
        private String appPackage;
        private String appVersion;
        private String contentId;
        private String cursor;
        private String deviceId;
        private String sdkVersion;

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        void setAppAsin(final String appAsin) {
            this.appAsin = appAsin;
        }

        void setAppPackage(final String appPackage) {
            this.appPackage = appPackage;
        }

        void setAppVersion(final String appVersion) {
            this.appVersion = appVersion;
        }

        void setContentId(final String contentId) {
            this.contentId = contentId;
        }

        void setCursor(final String cursor) {
            this.cursor = cursor;
        }

        void setDeviceId(final String deviceId) {
            this.deviceId = deviceId;
        }

        void setSdkVersion(final String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        PurchaseUpdatesRequest create() {
            return new PurchaseUpdatesRequest(requestId, appAsin, appPackage, appVersion, contentId, cursor, deviceId, sdkVersion);
        }
    }

}
