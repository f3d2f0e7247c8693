/*
 * Holds ten nullable fields (a session id, a host name, five port numbers, a duration in seconds,
 * a result code string and a nested ServiceParametersResult) and renders them as text or as a
 * JSONObject. Each field has a getter, a plain setter and a with-method that sets the same field
 * and returns this, so values can be filled by chaining, e.g. new
 * launchTestDriveResult().withHostName(h).withPort(p). No setter checks its argument, so any field
 * may still be null when toString or toJson runs.
 */
package com.amazonaws.services.testdrive.model;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

public class launchTestDriveResult
{
    private String fogSessionId;

    private String hostName;

    /**
     * The port fields are boxed Integers, so an unset port stays null rather than 0, and both
     * toString and toJson pass that null through.
     */
    private Integer port;

    private Integer rtmpPort;

    private Integer rtmpsPort;

    private Integer httpPort;

    private Integer httpsPort;

    /**
     * A Long rather than an Integer, so this value is not limited to the int range.
     */
    private Long durationSeconds;

    /**
     * Kept as a String even when set from a ResultCode, so getResultCode returns text, and a code
     * that is not a ResultCode can still be stored through the String setter.
     */
    private String resultCode;

    private ServiceParametersResult newServiceParameters;

    public String getFogSessionId()
    {
        return fogSessionId;
    }

    public void setFogSessionId(String fogSessionId)
    {
        this.fogSessionId = fogSessionId;
    }

    public launchTestDriveResult withFogSessionId(String fogSessionId)
    {
        this.fogSessionId = fogSessionId;
        return this;
    }

    public String getHostName()
    {
        return hostName;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    public launchTestDriveResult withHostName(String hostName)
    {
        this.hostName = hostName;
        return this;
    }

    public Integer getPort()
    {
        return port;
    }

    public void setPort(Integer port)
    {
        this.port = port;
    }

    public launchTestDriveResult withPort(Integer port)
    {
        this.port = port;
        return this;
    }

    public Integer getRtmpPort()
    {
        return rtmpPort;
    }

    public void setRtmpPort(Integer rtmpPort)
    {
        this.rtmpPort = rtmpPort;
    }

    public launchTestDriveResult withRtmpPort(Integer rtmpPort)
    {
        this.rtmpPort = rtmpPort;
        return this;
    }

    public Integer getRtmpsPort()
    {
        return rtmpsPort;
    }

    public void setRtmpsPort(Integer rtmpsPort)
    {
        this.rtmpsPort = rtmpsPort;
    }

    public launchTestDriveResult withRtmpsPort(Integer rtmpsPort)
    {
        this.rtmpsPort = rtmpsPort;
        return this;
    }

    public Integer getHttpPort()
    {
        return httpPort;
    }

    public void setHttpPort(Integer httpPort)
    {
        this.httpPort = httpPort;
    }

    public launchTestDriveResult withHttpPort(Integer httpPort)
    {
        this.httpPort = httpPort;
        return this;
    }

    public Integer getHttpsPort()
    {
        return httpsPort;
    }

    public void setHttpsPort(Integer httpsPort)
    {
        this.httpsPort = httpsPort;
    }

    public launchTestDriveResult withHttpsPort(Integer httpsPort)
    {
        this.httpsPort = httpsPort;
        return this;
    }

    public Long getDurationSeconds()
    {
        return durationSeconds;
    }

    public void setDurationSeconds(Long durationSeconds)
    {
        this.durationSeconds = durationSeconds;
    }

    public launchTestDriveResult withDurationSeconds(Long durationSeconds)
    {
        this.durationSeconds = durationSeconds;
        return this;
    }

    public String getResultCode()
    {
        return resultCode;
    }

    public void setResultCode(String resultCode)
    {
        this.resultCode = resultCode;
    }

    public launchTestDriveResult withResultCode(String resultCode)
    {
        this.resultCode = resultCode;
        return this;
    }

    /**
     * Stores resultCode.toString(), so a null argument throws NullPointerException here instead of
     * clearing the field; only the String overload accepts null.
     */
    public void setResultCode(ResultCode resultCode)
    {
        this.resultCode = resultCode.toString();
    }

    /**
     * Same conversion as the ResultCode setter, with this returned for chaining; a null argument
     * also throws NullPointerException.
     */
    public launchTestDriveResult withResultCode(ResultCode resultCode)
    {
        this.resultCode = resultCode.toString();
        return this;
    }

    public ServiceParametersResult getNewServiceParameters()
    {
        return newServiceParameters;
    }

    public void setNewServiceParameters(ServiceParametersResult newServiceParameters)
    {
        this.newServiceParameters = newServiceParameters;
    }

    public launchTestDriveResult withNewServiceParameters(ServiceParametersResult newServiceParameters)
    {
        this.newServiceParameters = newServiceParameters;
        return this;
    }

    /**
     * Each field is written as "Name: value, " through String.valueOf, so null fields print as
     * null, the nested object prints through its own toString, and the text ends with ", }", e.g.
     * {FogSessionId: null, HostName: h, ... NewServiceParameters: null, }.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("FogSessionId: " + String.valueOf(fogSessionId) + ", ");
        sb.append("HostName: " + String.valueOf(hostName) + ", ");
        sb.append("Port: " + String.valueOf(port) + ", ");
        sb.append("RtmpPort: " + String.valueOf(rtmpPort) + ", ");
        sb.append("RtmpsPort: " + String.valueOf(rtmpsPort) + ", ");
        sb.append("HttpPort: " + String.valueOf(httpPort) + ", ");
        sb.append("HttpsPort: " + String.valueOf(httpsPort) + ", ");
        sb.append("DurationSeconds: " + String.valueOf(durationSeconds) + ", ");
        sb.append("ResultCode: " + String.valueOf(resultCode) + ", ");
        sb.append("NewServiceParameters: " + String.valueOf(newServiceParameters) + ", ");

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
        // Keys are the lower-camel field names, unlike the capitalized labels used by toString.
        JSONObject object = new JSONObject();
        // If a put throws JSONException, control jumps to the handler below and the returned
        // object holds only the keys put before that point.
        try
        {
            object.put("fogSessionId", this.fogSessionId);

            object.put("hostName", this.hostName);

            object.put("port", this.port);

            object.put("rtmpPort", this.rtmpPort);

            object.put("rtmpsPort", this.rtmpsPort);

            object.put("httpPort", this.httpPort);

            object.put("httpsPort", this.httpsPort);

            object.put("durationSeconds", this.durationSeconds);

            object.put("resultCode", this.resultCode);

            // newServiceParameters is converted only when set; a null value is passed to put as
            // null, like the other fields.
            object.put("newServiceParameters",
                    this.newServiceParameters == null ? null : this.newServiceParameters.toJson());

        }
        catch (JSONException e)
        {
        }
        return object;
    }
}
