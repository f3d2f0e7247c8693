package com.amazon.mas.client.iap.command.purchaseresponse;

import com.amazon.mas.client.iap.command.IapCommandRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request to perform a purchase response command.
 */
class PurchaseResponseRequest implements IapCommandRequest {

    /**
     * The ASIN of the app that is committing to a purchase.
     */
    private final String appAsin;

    /** The version of the caller's app. */
    private final String appVersion;

    /** The device identifier. */
    private final String deviceId;

    /** The request id. */
    private final String requestId;

    /** The version of the SDK in use. */
    private final String sdkVersion;

    /**
     * Constructor.
     *
     * @param appAsin   the application ASIN
     * @param appVersion the application version
     * @param deviceId  the device identifier
     * @param requestId the request ID
     * @param sdkVersion the SDK version
     */
    PurchaseResponseRequest(final String appAsin,
                            final String appVersion,
                            final String deviceId,
                            final String requestId,
                            final String sdkVersion) {
        // Values are stored exactly as given, with no null or format checks; any field may be
        // null.
        this.appAsin = appAsin;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.requestId = requestId;
        this.sdkVersion = sdkVersion;
    }

    /**
     * @return The app ASIN
     */
    String getAppAsin() {
        return appAsin;
    }

    /**
     * @return The app version
     */
    String getAppVersion() {
        return appVersion;
    }

    /**
     * @return The device identifier
     */
    String getDeviceId() {
        return deviceId;
    }

    /**
     * @return The request ID
     */
    String getRequestId() {
        return requestId;
    }

    /**
     * @return The SDK version
     */
    String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String toString() {
        try {
            final JSONObject obj = new JSONObject();
            obj.put("appAsin", appAsin);
            obj.put("appVersion", appVersion);
            obj.put("deviceId", deviceId);
            obj.put("requestId", requestId);
            obj.put("sdkVersion", sdkVersion);

            // org.json drops a key whose value is null, so unset fields are left out of this
            // output. The text is indented by two spaces.
            return obj.toString(2);
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked to keep the toString
            // signature.
            throw new RuntimeException(e);
        }
    }

    /**
     * Builder for the purchase response request.
     */
    static class Builder {

        /** The ASIN of the client app. */
        private String appAsin;

        /** The version of the caller's app. */
        private String appVersion;

        /** The device ID. */
        private String deviceId;

        /** The request ID. */
        private String requestId;

        /** The SDK version. */
        private String sdkVersion;

        /**
         * Sets the app ASIN.
         *
         * @param appAsin the app ASIN
         */
        void setAppAsin(final String appAsin) {
            this.appAsin = appAsin;
        }
        /**
         * Sets the app version.
         *
         * @param appVersion the app version
         */
        void setAppVersion(final String appVersion) {
            this.appVersion = appVersion;
        }

        /**
         * Sets the device ID.
         *
         * @param deviceId the device ID
         */
        void setDeviceId(final String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Sets the request ID.
         *
         * @param requestId the request ID
         */
        void setRequestId(final String requestId) {
            this.requestId = requestId;
        }

        /**
         * Sets the SDK version.
         *
         * @param sdkVersion the SDK version
         */
        void setSdkVersion(final String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        /**
         * @return a new PurchaseResponseRequest object
         */
        PurchaseResponseRequest create() {
            // No field is checked here. Fields that were never set reach the request as null.
            return new PurchaseResponseRequest(appAsin, appVersion, deviceId, requestId, sdkVersion);
        }

    }

}
