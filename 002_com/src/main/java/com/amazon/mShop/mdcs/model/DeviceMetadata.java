package com.amazon.mShop.mdcs.model;

import com.amazon.mShop.util.DebugUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and app details sent as a JSON message element. Only setAppVersion reshapes its input;
 * the other setters store values as given.
 */
public class DeviceMetadata implements MessageElement {
    private static final String TAG = DeviceMetadata.class.getSimpleName();

    private String deviceId;
    private String marketplace;
    private String locale;
    private String appVersion;
    private String xCookie;
    private int connectionCondition;
    private final int os;
    private final int appId;

    /**
     * Default constructor
     */
    public DeviceMetadata() {
        // Fixed os and app identifiers reported to the service
        os = 2;
        appId = 1;
    }

    /**
     * The Mobile device id
     * @return The device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Sets the device id
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The Marketplace the user is currently on
     * @return The marketplace
     */
    public String getMarketplace() {
        return marketplace;
    }

    /**
     * Sets the marketplace
     * @param marketplace
     */
    public void setMarketplace(String marketplace) {
        this.marketplace = marketplace;
    }

    /**
     * The UI language of the MShop app. Contain country code and languages.
     * @return The locale of the mShop app
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Sets the locale
     * @param locale
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * The MShop app version
     * @return The version
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Sets the app version
     * @param version the app version string
     */
    public void setAppVersion(String version) {
        // Keeps only the major and minor parts, e.g. "1.2"
        String[] parts = version.split("\\.");
        // Needs at least two numeric parts: "12.3.4" becomes "12.3", "01.02" becomes "1.2", "12"
        // throws. A null version throws NullPointerException from split, outside this try.
        try {
            appVersion = Integer.parseInt(parts[0]) + "." + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            // throw the exception for calling side to handle
            throw new IllegalArgumentException("Bad formatted app version: " + version, e);
        }
    }

    /**
     * The x cookie of the user
     * @return the x cookie
     */
    public String getXCookie() {
        return xCookie;
    }

    /**
     * Sets the xcookie
     * @param xCookie
     */
    public void setXCookie(String xCookie) {
        this.xCookie = xCookie;
    }

    /**
     * The connection condition of the user
     * @return the connection condition value
     */
    public int getConnectionCondition() {
        return connectionCondition;
    }

    /**
     * Sets the connection condition
     * @param connectionCondition
     */
    public void setConnectionCondition(int connectionCondition) {
        this.connectionCondition = connectionCondition;
    }

    /**
     * org.json drops a key whose value is null, so unset string fields are absent from the output,
     * not null.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", getDeviceId());
            json.put("marketplace", getMarketplace());
            json.put("locale", getLocale());
            json.put("xCookie", getXCookie());
            json.put("appVersion", getAppVersion());
            json.put("connectionCondition", getConnectionCondition());
            json.put("os", getOs());
            json.put("appId", getAppId());
        } catch(JSONException e) {
            // A failed put is only logged; the partly filled object is still returned, never null.
            DebugUtil.Log.i(TAG, "failed to convert device metadata to JSONObject with error="+e.getMessage());
        }
        return json;
    }

    public int getAppId() {
        return appId;
    }

    public int getOs() {
        return os;
    }
}
