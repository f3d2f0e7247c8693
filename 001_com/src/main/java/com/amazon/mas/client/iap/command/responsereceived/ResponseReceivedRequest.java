/*
 * Immutable value object holding the fields of a response-received command. The nested Builder
 * fills it, and ResponseReceivedAction reads it. toString renders every field as JSON indented by
 * two spaces.
 */
package com.amazon.mas.client.iap.command.responsereceived;

import com.amazon.mas.client.iap.command.IapCommandRequest;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseReceivedRequest implements IapCommandRequest {

    private final String appAsin;
    private final String appVersion;
    private final String requestId;
    /**
     * Consulted only when the SDK version is neither blank nor starts with "1.".
     */
    private final boolean hasReceiptDelivered;
    /**
     * Selects DELIVERED when true and DELIVERY_ATTEMPTED when false, unless an old SDK version
     * forces FULFILLED.
     */
    private final boolean notifyListenerSucceeded;

    private final String sdkVersion;

    /**
     * Package-private, so instances come from Builder.create, which passes the fields in this
     * order.
     */
    ResponseReceivedRequest(String appAsin, String appVersion, String sdkVersion,
            String requestId, boolean hasReceiptDelivered, boolean notifyListenerSucceeded) {
        this.appAsin = appAsin;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.requestId = requestId;
        this.hasReceiptDelivered = hasReceiptDelivered;
        this.notifyListenerSucceeded = notifyListenerSucceeded;
    }

    String getAppAsin() {
        return appAsin;
    }

    String getAppVersion() {
        return appVersion;
    }

    String getSdkVersion() {
        return sdkVersion;
    }

    String getRequestId() {
        return requestId;
    }

    boolean hasReceiptDelivered() {
        return hasReceiptDelivered;
    }

    boolean notifyListenerSucceeded() {
        return notifyListenerSucceeded;
    }

    @Override
    public String toString() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("appAsin", appAsin);
            obj.put("appVerson", appVersion);
            obj.put("sdkVersion", sdkVersion);
            obj.put("requestId", requestId);
            obj.put("hasReceiptDelivered", hasReceiptDelivered);
            obj.put("notifyListenerSucceeded", notifyListenerSucceeded);
            return obj.toString(2);
        } catch (JSONException e) {
            // JSONException is wrapped unchecked so toString keeps the signature it overrides.
            throw new RuntimeException(e);
        }
    }

    /**
     * Setters return void, so calls cannot be chained. Unset strings stay null and unset flags
     * stay false. The action sets both flags explicitly, defaulting them to true.
     */
    static class Builder {

        private String appAsin;
        private String appVersion;
        private String sdkVersion;
        private String requestId;
        private boolean hasReceiptDelivered;
        private boolean notifyListenerSucceeded;

        void setAppAsin(String appAsin) {
            this.appAsin = appAsin;
        }

        void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        void setHasReceiptDelivered(boolean hasReceiptDelivered) {
            this.hasReceiptDelivered = hasReceiptDelivered;
        }

        void setNotifyListenerSucceeded(boolean notifyListenerSucceeded) {
            this.notifyListenerSucceeded = notifyListenerSucceeded;
        }

        ResponseReceivedRequest create() {
            // Copies the current values, so later setter calls do not change a request already
            // created.
            return new ResponseReceivedRequest(appAsin, appVersion, sdkVersion, requestId, hasReceiptDelivered, notifyListenerSucceeded);
        }

    }

}
