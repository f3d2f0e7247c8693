/*
 * A request object with five fields (a ClientVersion, an IP address string, a DeviceInfo, a string
 * held in aSIN and a LatencyMeasurements), each with a getter, a setter and a chaining
 * with-method. toString prints every field whether null or not. toJson nests the JSON of the three
 * object fields by calling their own toJson methods. Callers must fill the fields before calling
 * toJson, because its null handling differs from field to field.
 */
package com.amazonaws.services.testdrive.model;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

public class shouldShowButtonRequest extends AmazonWebServiceRequest
{
    /**
     * Must be set before toJson, which calls clientVersion.toJson() with no null check; the
     * setters themselves accept null.
     */
    private ClientVersion clientVersion;

    private String ipAddress;

    private DeviceInfo deviceInfo;

    /**
     * Named with a lowercase a followed by SIN; getASIN and setASIN read and write it, and toJson
     * writes it under the key aSIN.
     */
    private String aSIN;

    /**
     * Optional in the JSON form, because toJson writes the latencyMeasurements key only when this
     * is non-null.
     */
    private LatencyMeasurements latencyMeasurements;

    public ClientVersion getClientVersion()
    {
        return clientVersion;
    }

    public void setClientVersion(ClientVersion clientVersion)
    {
        this.clientVersion = clientVersion;
    }

    public shouldShowButtonRequest withClientVersion(ClientVersion clientVersion)
    {
        this.clientVersion = clientVersion;
        return this;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    public shouldShowButtonRequest withIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
        return this;
    }

    public DeviceInfo getDeviceInfo()
    {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo)
    {
        this.deviceInfo = deviceInfo;
    }

    public shouldShowButtonRequest withDeviceInfo(DeviceInfo deviceInfo)
    {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public String getASIN()
    {
        return aSIN;
    }

    public void setASIN(String aSIN)
    {
        this.aSIN = aSIN;
    }

    public shouldShowButtonRequest withASIN(String aSIN)
    {
        this.aSIN = aSIN;
        return this;
    }

    public LatencyMeasurements getLatencyMeasurements()
    {
        return latencyMeasurements;
    }

    public void setLatencyMeasurements(LatencyMeasurements latencyMeasurements)
    {
        this.latencyMeasurements = latencyMeasurements;
    }

    public shouldShowButtonRequest withLatencyMeasurements(LatencyMeasurements latencyMeasurements)
    {
        this.latencyMeasurements = latencyMeasurements;
        return this;
    }

    /**
     * Uses String.valueOf on each field, so null fields print as null and nested objects print
     * through their own toString; the text ends with ", }".
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("ClientVersion: " + String.valueOf(clientVersion) + ", ");
        sb.append("IpAddress: " + String.valueOf(ipAddress) + ", ");
        sb.append("DeviceInfo: " + String.valueOf(deviceInfo) + ", ");
        sb.append("ASIN: " + String.valueOf(aSIN) + ", ");
        sb.append("LatencyMeasurements: " + String.valueOf(latencyMeasurements) + ", ");

        sb.append("}");

        return sb.toString();
    }

    /**
     * Returns the JSON representation of this object
     *
     * @return JSONObject - object json
     */
    public JSONObject toJson()
    {
        // clientVersion must be non-null before toJson is called, since it is dereferenced. The
        // resulting NullPointerException is not caught by the JSONException handler. deviceInfo
        // and latencyMeasurements are left out when null. ipAddress and aSIN are put as they stand.
        JSONObject object = new JSONObject();
        try
        {
            object.put("clientVersion", this.clientVersion.toJson());

            object.put("ipAddress", this.ipAddress);

            if (this.deviceInfo != null)
                object.put("deviceInfo", this.deviceInfo.toJson());

            object.put("aSIN", this.aSIN);

            if (this.latencyMeasurements != null)
                object.put("latencyMeasurements", this.latencyMeasurements.toJson());

        }
        catch (JSONException e)
        {
        }
        // If a put throws JSONException, the keys after it are skipped and the partly filled
        // object is still returned.
        return object;
    }
}
