package com.amazonaws.services.testdrive.model;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

/**
 * Request for launching a test drive. Setters store values as given with no format or null check.
 * The Required markers are not enforced in this class; a missing clientVersion fails only in
 * toJson.
 */
public class launchTestDriveRequest extends AmazonWebServiceRequest {

    /**
     * Version number of the calling client.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     */
    private ClientVersion clientVersion;

    /**
     * IPv4 IP address of the calling client in dotted string
     * notation. The IP address should be for the device on which the
     * Test Drive button will be rendered.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *    e.g.: '203.0.113.10'
     */
    private String ipAddress;

    /**
     * Device identifier information.
     */
    private DeviceInfo deviceInfo;

    /**
     * The ASIN of the product for which the TestDrive is to be launched.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     */
    private String aSIN;

    /**
     * Latency measurement values.
     */
    private LatencyMeasurements latencyMeasurements;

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
    public launchTestDriveRequest withClientVersion(ClientVersion clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    /**
     * IPv4 IP address of the calling client in dotted string
     * notation. The IP address should be for the device on which the
     * Test Drive button will be rendered.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *    e.g.: '203.0.113.10'
     *
     * @return
     *     IPv4 IP address of the calling client in dotted string
     *     notation. The IP address should be for the device on which the
     *     Test Drive button will be rendered.
     *    
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * IPv4 IP address of the calling client in dotted string
     * notation. The IP address should be for the device on which the
     * Test Drive button will be rendered.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *    e.g.: '203.0.113.10'
     *
     * @param ipAddress
     *     IPv4 IP address of the calling client in dotted string
     *     notation. The IP address should be for the device on which the
     *     Test Drive button will be rendered.
     *           
     */
    public void setIpAddress(String ipAddress) {
        // The string is stored unparsed. Nothing here checks that it is dotted IPv4, so a
        // malformed value reaches toJson unchanged.
        this.ipAddress = ipAddress;
    }

    /**
     * IPv4 IP address of the calling client in dotted string
     * notation. The IP address should be for the device on which the
     * Test Drive button will be rendered.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *    e.g.: '203.0.113.10'
     *
     * @param ipAddress
     *     IPv4 IP address of the calling client in dotted string
     *     notation. The IP address should be for the device on which the
     *     Test Drive button will be rendered.
     *    
     * @return
     *     A reference to this updated object so that method calls can be chained together.
     */
    public launchTestDriveRequest withIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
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
    public launchTestDriveRequest withDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    /**
     * The ASIN of the product for which the TestDrive is to be launched.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @return
     *     The ASIN of the product for which the TestDrive is to be launched.
     */
    public String getASIN() {
        return aSIN;
    }

    /**
     * The ASIN of the product for which the TestDrive is to be launched.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param aSIN
     *     The ASIN of the product for which the TestDrive is to be launched.
     */
    public void setASIN(String aSIN) {
        // Stored as given, with no length or format check. The JSON key is "aSIN", following the
        // field, while the accessors are named ASIN.
        this.aSIN = aSIN;
    }

    /**
     * The ASIN of the product for which the TestDrive is to be launched.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param aSIN
     *     The ASIN of the product for which the TestDrive is to be launched.
     * @return
     *     A reference to this updated object so that method calls can be chained together.
     */
    public launchTestDriveRequest withASIN(String aSIN) {
        this.aSIN = aSIN;
        return this;
    }

    /**
     * Latency measurement values.
     *
     * @return
     *     Latency measurement values.
     */
    public LatencyMeasurements getLatencyMeasurements() {
        return latencyMeasurements;
    }

    /**
     * Latency measurement values.
     *
     * @param latencyMeasurements
     *     Latency measurement values.
     */
    public void setLatencyMeasurements(LatencyMeasurements latencyMeasurements) {
        // Optional according to its doc; toJson leaves it out when it is null.
        this.latencyMeasurements = latencyMeasurements;
    }

    /**
     * Latency measurement values.
     *
     * @param latencyMeasurements
     *     Latency measurement values.
     * @return
     *     A reference to this updated object so that method calls can be chained together.
     */
    public launchTestDriveRequest withLatencyMeasurements(LatencyMeasurements latencyMeasurements) {
        // Returns this so calls can chain, for example new
        // launchTestDriveRequest().withASIN(a).withIpAddress(ip).
        this.latencyMeasurements = latencyMeasurements;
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
        sb.append("IpAddress: " + ipAddress + ", ");
        sb.append("DeviceInfo: " + deviceInfo + ", ");
        sb.append("ASIN: " + aSIN + ", ");
        sb.append("LatencyMeasurements: " + latencyMeasurements + ", ");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Requires clientVersion to be set. It goes through its own toJson, and a null one throws
     * NullPointerException out of this method. deviceInfo and latencyMeasurements are left out
     * when null. The two string fields may be null.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("clientVersion", clientVersion.toJson());
            object.put("ipAddress", ipAddress);
            if (deviceInfo != null) {
                object.put("deviceInfo", deviceInfo.toJson());
            }
            // The key is "aSIN", matching the field and not the getter name. Renaming it changes
            // the key in the JSON produced.
            object.put("aSIN", aSIN);
            // A JSONException from any put is dropped. Keys after the failing one are missing, and
            // the object is still returned.
            if (latencyMeasurements != null) {
                object.put("latencyMeasurements", latencyMeasurements.toJson());
            }
        } catch (JSONException e) { }
        return object;
    }

}
