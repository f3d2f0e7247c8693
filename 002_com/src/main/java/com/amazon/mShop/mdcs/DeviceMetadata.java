package com.amazon.mShop.mdcs;

import com.amazon.mShop.util.DebugUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates device metadata
 */
class DeviceMetadata {

    private static final String TAG = DeviceMetadata.class.getSimpleName();

    /**
     * Unset fields keep their defaults: null for strings, 0 for platform.
     */
    private String deviceId;
    private int platform;
    private String marketplace;
    private String locale;
    private String customerId;
    private String appVersion;


    /**
     * Get device id
     */
    public String getDeviceId() {
        return deviceId;
    }


    /**
     * Set device id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    /**
     * Get platform
     */
    public int getPlatform() {
        return platform;
    }


    /**
     * Set platform
     */
    public void setPlatform(int platform) {
        this.platform = platform;
    }


    /**
     * Get marketplace
     */
    public String getMarketplace() {
        return marketplace;
    }


    /**
     * Set marketplace
     */
    public void setMarketplace(String marketplace) {
        this.marketplace = marketplace;
    }


    /**
     * Get locale
     */
    public String getLocale() {
        return locale;
    }


    /**
     * Set locale
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }


    /**
     * Get customer id
     */
    @SuppressWarnings("unused")
    public String getCustomerId() {
        return customerId;
    }


    /**
     * Get app version
     */
    @SuppressWarnings("unused")
    public String getAppVersion() {
        return appVersion;
    }


    /**
     * Set app version, for example, 8.15
     * <p/>
     * Only the numeric major and minor parts are kept.
     *
     * @throws IllegalArgumentException when the version string is not formatted correctly
     */
    public void setAppVersion(String appVersion) {

        String[] parts = appVersion.split("\\.");
        try {
            this.appVersion = Integer.parseInt(parts[0]) + "." + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad formatted app version: " + appVersion, e);
        }

    }


    /**
     * Convert this device metadata in to a JSONObject
     *
     * @return A JSONObject representing this device metadata
     */
    public JSONObject toJSONObject() {

        JSONObject dm = new JSONObject();

        // A null value removes its key instead of storing JSON null, so unset strings leave their
        // keys out.
        try {
            dm.put("deviceId", getDeviceId());
            dm.put("marketplace", getMarketplace());
            dm.put("locale", getLocale());
            dm.put("customerId", getCustomerId());
            dm.put("appVersion", getAppVersion());
            dm.put("platform", getPlatform());

        } catch (JSONException e) {
            DebugUtil.Log.i(TAG, "failed to convert device metadata to JSONObject with error=" + e.getMessage());
        }

        // The result is never null, unlike ControlData.toJSONObject. After a failed put it holds
        // whatever keys were added before the failure.
        return dm;
    }
}
