package com.amazonaws.services.testdrive.model;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

/**
 * Request for service parameters. Neither field is checked when set, so a missing clientVersion
 * shows up only when toJson runs.
 */
public class getServiceParametersRequest  extends AmazonWebServiceRequest {

    /**
     * Version number of the calling client.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     */
    private ClientVersion clientVersion;

    /**
     * Device identifier information.
     */
    private DeviceInfo deviceInfo;

    /**
     * Version number of the calling client.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @return
     *     Version number of the calling client.
     */
    public ClientVersion getClientVersion() {
        return clientVersion;
    }

    /**
     * Version number of the calling client.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param clientVersion
     *     Version number of the calling client.
     */
    public void setClientVersion(ClientVersion clientVersion) {
        // The ClientVersion is kept by reference, so later changes to that object appear in
        // toJson.
        this.clientVersion = clientVersion;
    }

    /**
     * Version number of the calling client.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param clientVersion
     *     Version number of the calling client.
     * @return
     *     A reference to this updated object so that method calls can be chained together.
     */
    public getServiceParametersRequest withClientVersion(ClientVersion clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    /**
     * Device identifier information.
     *
     * @return
     *     Device identifier information.
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Device identifier information.
     *
     * @param deviceInfo
     *     Device identifier information.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        // Optional according to its doc; toJson leaves the key out when it is null.
        this.deviceInfo = deviceInfo;
    }

    /**
     * Device identifier information.
     *
     * @param deviceInfo
     *     Device identifier information.
     * @return
     *     A reference to this updated object so that method calls can be chained together.
     */
    public getServiceParametersRequest withDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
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
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("ClientVersion: " + clientVersion + ", ");
        sb.append("DeviceInfo: " + deviceInfo + ", ");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Needs clientVersion set; deviceInfo is optional and is left out when null. toJson is called
     * on clientVersion, and a null one throws NullPointerException out of this method.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // Nested values go in as their own JSONObject. A dropped JSONException on the first
            // put also skips the deviceInfo key.
            object.put("clientVersion", clientVersion.toJson());
            if (deviceInfo != null) {
                object.put("deviceInfo", deviceInfo.toJson());
            }
        } catch (JSONException e) { }
        return object;
    }

}
