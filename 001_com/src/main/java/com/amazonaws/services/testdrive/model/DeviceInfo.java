package com.amazonaws.services.testdrive.model;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

/**
 * Various specs about the device.
 */
public class DeviceInfo {

    /**
     * The type of the device.
     */
    private String deviceType;

    /**
     * The model name of the device that is reported.
     */
    private String deviceModel;

    /**
     * The reported build number of the device.
     */
    private String buildNumber;

    /**
     * A device/hardware ID unique to the particular device.
     */
    private String deviceSerialNumber;

    /**
     * The current version of the OS on the device.
     */
    private String osVersion;

    /**
     * The device's screen resolution.
     */
    private String screenResolution;

    /**
     * The device's screen DPI.
     */
    private String screenDpi;

    /**
     * Returns the value of the DeviceType property for this object.
     *
     * @return The value of the DeviceType property for this object.
     */
    public String getDeviceType() {
        // Getters return the stored value directly, so an unset field reads as null.
        return deviceType;
    }
    
    /**
     * Sets the value of the DeviceType property for this object.
     *
     * @param deviceType The new value for the DeviceType property for this object.
     */
    public void setDeviceType(String deviceType) {
        // None of the DeviceInfo setters validate or trim their input. Every value, null included,
        // is stored as given.
        this.deviceType = deviceType;
    }
    
    /**
     * Sets the value of the DeviceType property for this object.
     *
     * @param deviceType The new value for the DeviceType property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public DeviceInfo withDeviceType(String deviceType) {
        // Chained setters return this, not a copy, so the same instance is modified.
        this.deviceType = deviceType;
        return this;
    }
    
    /**
     * Returns the value of the DeviceModel property for this object.
     *
     * @return The value of the DeviceModel property for this object.
     */
    public String getDeviceModel() {
        return deviceModel;
    }
    
    /**
     * Sets the value of the DeviceModel property for this object.
     *
     * @param deviceModel The new value for the DeviceModel property for this object.
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
    
    /**
     * Sets the value of the DeviceModel property for this object.
     *
     * @param deviceModel The new value for the DeviceModel property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public DeviceInfo withDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }
    
    /**
     * Returns the value of the BuildNumber property for this object.
     *
     * @return The value of the BuildNumber property for this object.
     */
    public String getBuildNumber() {
        return buildNumber;
    }
    
    /**
     * Sets the value of the BuildNumber property for this object.
     *
     * @param buildNumber The new value for the BuildNumber property for this object.
     */
    public void setBuildNumber(String buildNumber) {
        // The build number is a String, so comparing it as text differs from numeric order: "10"
        // sorts before "9".
        this.buildNumber = buildNumber;
    }
    
    /**
     * Sets the value of the BuildNumber property for this object.
     *
     * @param buildNumber The new value for the BuildNumber property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public DeviceInfo withBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
        return this;
    }
    
    /**
     * Returns the value of the DeviceSerialNumber property for this object.
     *
     * @return The value of the DeviceSerialNumber property for this object.
     */
    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }
    
    /**
     * Sets the value of the DeviceSerialNumber property for this object.
     *
     * @param deviceSerialNumber The new value for the DeviceSerialNumber property for this object.
     */
    public void setDeviceSerialNumber(String deviceSerialNumber) {
        // The serial number is stored unchanged and later written by both toString and toJson.
        // Anything that logs this object logs the serial number too.
        this.deviceSerialNumber = deviceSerialNumber;
    }
    
    /**
     * Sets the value of the DeviceSerialNumber property for this object.
     *
     * @param deviceSerialNumber The new value for the DeviceSerialNumber property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public DeviceInfo withDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
        return this;
    }
    
    /**
     * Returns the value of the OsVersion property for this object.
     *
     * @return The value of the OsVersion property for this object.
     */
    public String getOsVersion() {
        return osVersion;
    }
    
    /**
     * Sets the value of the OsVersion property for this object.
     *
     * @param osVersion The new value for the OsVersion property for this object.
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
    
    /**
     * Sets the value of the OsVersion property for this object.
     *
     * @param osVersion The new value for the OsVersion property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public DeviceInfo withOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }
    
    /**
     * Returns the value of the ScreenResolution property for this object.
     *
     * @return The value of the ScreenResolution property for this object.
     */
    public String getScreenResolution() {
        return screenResolution;
    }
    
    /**
     * Sets the value of the ScreenResolution property for this object.
     *
     * @param screenResolution The new value for the ScreenResolution property for this object.
     */
    public void setScreenResolution(String screenResolution) {
        // Resolution is free text, and no width/height format is imposed here.
        this.screenResolution = screenResolution;
    }
    
    /**
     * Sets the value of the ScreenResolution property for this object.
     *
     * @param screenResolution The new value for the ScreenResolution property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public DeviceInfo withScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
        return this;
    }
    
    /**
     * Returns the value of the ScreenDpi property for this object.
     *
     * @return The value of the ScreenDpi property for this object.
     */
    public String getScreenDpi() {
        return screenDpi;
    }
    
    /**
     * Sets the value of the ScreenDpi property for this object.
     *
     * @param screenDpi The new value for the ScreenDpi property for this object.
     */
    public void setScreenDpi(String screenDpi) {
        // DPI is kept as a String, not a number, so a value such as "320" is neither parsed nor
        // range-checked.
        this.screenDpi = screenDpi;
    }
    
    /**
     * Sets the value of the ScreenDpi property for this object.
     *
     * @param screenDpi The new value for the ScreenDpi property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public DeviceInfo withScreenDpi(String screenDpi) {
        this.screenDpi = screenDpi;
        return this;
    }

    /**
     * Returns a string representation of this object; useful for testing and
     * debugging.
     *
     * @return A string representation of this object.
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Fields appear in declaration order, each followed by ", " including the last, e.g.
        // {DeviceType: null, DeviceModel: null, ... ScreenDpi: 320, }.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("DeviceType: " + deviceType + ", ");
        sb.append("DeviceModel: " + deviceModel + ", ");
        sb.append("BuildNumber: " + buildNumber + ", ");
        sb.append("DeviceSerialNumber: " + deviceSerialNumber + ", ");
        sb.append("OsVersion: " + osVersion + ", ");
        sb.append("ScreenResolution: " + screenResolution + ", ");
        sb.append("ScreenDpi: " + screenDpi + ", ");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Gets the JSON representation of this object.
     *
     * @return The JSON representation of this object.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        // A JSONException from any put is swallowed, so the method always returns an object. Keys
        // put before the failure remain in it.
        try {
            // JSON keys match the field names exactly. The toString labels are capitalised and are
            // not the same.
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("deviceModel", deviceModel);
            jsonObject.put("buildNumber", buildNumber);
            jsonObject.put("deviceSerialNumber", deviceSerialNumber);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("screenResolution", screenResolution);
            // Null fields are passed to put unchanged. Nothing here substitutes an empty string or
            // any other default.
            jsonObject.put("screenDpi", screenDpi);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

}
