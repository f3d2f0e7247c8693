package com.amazonaws.services.testdrive.model;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

import java.util.ArrayList;

/**
 * Same fields and behaviour as ServiceParametersResult. The two classes are independent, with no
 * shared parent, so a change to one is not picked up by the other.
 */
public class getServiceParametersResult {

    private ServiceParametersRevision serviceParametersRevision;

    /**
     * Log level settings.
     */
    private String logLevel;

    /**
     * Frequency of FleetContacts polls.
     */
    private FleetContactsPolicy fleetContactsPolicy;

    /**
     * Latency information for each latency group.
     */
    private java.util.List<LatencyPolicy> latencyPolicyStreaming;

    /**
     * Frequency of ServiceParameters revision polls.
     */
    private Integer msecServiceParametersPollPeriod;

    /**
     * Optional redirect location to switch endpoints.
     */
    private String redirect;

    /**
     * Key/Value map of client configuration (if any).
     */

    private java.util.Map<String,String> streamingClientParameters;

    /**
     * A revision identifier. An integer version and a PersistentState indicating whether the ServiceParameters server
     * can be considered persistent.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @return
     *     A revision identifier. An integer version and a PersistentState indicating whether the ServiceParameters server
     *     can be considered persistent.
     */
    public ServiceParametersRevision getServiceParametersRevision() {
        return serviceParametersRevision;
    }

    /**
     * A revision identifier. An integer version and a PersistentState indicating whether the ServiceParameters server
     * can be considered persistent.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param serviceParametersRevision
     *     A revision identifier. An integer version and a PersistentState indicating whether the ServiceParameters server
     *     can be considered persistent.
     */
    public void setServiceParametersRevision(ServiceParametersRevision serviceParametersRevision) {
        // The revision object is kept by reference, not copied. Later changes to it appear in
        // toString and in toJson output.
        this.serviceParametersRevision = serviceParametersRevision;
    }

    /**
     * A revision identifier. An integer version and a PersistentState indicating whether the ServiceParameters server
     * can be considered persistent.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param serviceParametersRevision
     *     A revision identifier. An integer version and a PersistentState indicating whether the ServiceParameters server
     *     can be considered persistent.
     * @return
     *     A reference to this updated object so that method calls can be chained together.
     */
    public getServiceParametersResult withServiceParametersRevision(ServiceParametersRevision serviceParametersRevision) {
        this.serviceParametersRevision = serviceParametersRevision;
        return this;
    }

    /**
     * Log level settings.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @return
     *     Log level settings.
     */
    public String getLogLevel() {
        return logLevel;
    }

    /**
     * Log level settings.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param logLevel
     *     Log level settings.
     */
    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Log level settings.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param logLevel
     *     Log level settings.
     * @return
     *     A reference to this updated object so that method calls can be chained together.
     */
    public getServiceParametersResult withLogLevel(String logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /**
     * Frequency of FleetContacts polls.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @return
     *     Frequency of FleetContacts polls.
     */
    public FleetContactsPolicy getFleetContactsPolicy() {
        return fleetContactsPolicy;
    }

    /**
     * Frequency of FleetContacts polls.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param fleetContactsPolicy
     *     Frequency of FleetContacts polls.
     */
    public void setFleetContactsPolicy(FleetContactsPolicy fleetContactsPolicy) {
        // Kept by reference like the revision. It must be non-null before toJson is called.
        this.fleetContactsPolicy = fleetContactsPolicy;
    }

    /**
     * Frequency of FleetContacts polls.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param fleetContactsPolicy
     *     Frequency of FleetContacts polls.
     * @return
     *     A reference to this updated object so that method calls can be chained together.
     */
    public getServiceParametersResult withFleetContactsPolicy(FleetContactsPolicy fleetContactsPolicy) {
        this.fleetContactsPolicy = fleetContactsPolicy;
        return this;
    }

    /**
     * Latency information for each latency group.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @return
     *     Latency information for each latency group.
     */
    public java.util.List<LatencyPolicy> getLatencyPolicyStreaming() {
        // Returns the stored list itself, not a copy. A caller that adds to it changes this
        // object, and the varargs with-method relies on that to append.
        return latencyPolicyStreaming;
    }

    /**
     * Latency information for each latency group.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param latencyPolicyStreaming
     *     Latency information for each latency group.
     */
    public void setLatencyPolicyStreaming(java.util.Collection<LatencyPolicy> latencyPolicyStreaming) {
        // Copies into a fresh ArrayList, so later changes to the passed collection do not reach
        // this object and the stored list always supports add. Passing null stores an empty list,
        // never null. The LatencyPolicy elements are shared, not copied.
        java.util.List<LatencyPolicy> internal = new ArrayList<LatencyPolicy>();
        if (latencyPolicyStreaming != null) {
            internal.addAll(latencyPolicyStreaming);
        }
        this.latencyPolicyStreaming = internal;
    }

    /**
     * Latency information for each latency group.
     * <p>
     * <b>NOTE:</b> This method appends the values to the existing list (if any). Use
     * {@link #setLatencyPolicyStreaming(java.util.Collection)} or {@link #withLatencyPolicyStreaming(java.util.Collection)}
     * if you want to override the existing values.
     * </p>
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param latencyPolicyStreaming
     *     Latency information for each latency group.
     * @return
     *     A reference to this updated object so that method calls can be chained together.
     */
    public getServiceParametersResult withLatencyPolicyStreaming(LatencyPolicy... latencyPolicyStreaming) {
        // The field is null only before any set. Every set stores an ArrayList, which the add
        // below needs.
        if (getLatencyPolicyStreaming() == null) {
            setLatencyPolicyStreaming(new ArrayList<LatencyPolicy>());
        }
        // A null array argument throws NullPointerException here, though the empty list above may
        // already have been stored. Null elements are appended unchanged.
        for (LatencyPolicy value: latencyPolicyStreaming) {
            // Adds through the getter, which hands back the stored list, so the new entries are
            // seen by anyone holding an earlier getter result.
            getLatencyPolicyStreaming().add(value);
        }
        return this;
    }

    /**
     * Latency information for each latency group.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param latencyPolicyStreaming
     *     Latency information for each latency group.
     * @return
     *     A reference to this updated object so that method calls can be chained together.
     */
    public getServiceParametersResult withLatencyPolicyStreaming(java.util.Collection<LatencyPolicy> latencyPolicyStreaming) {
        // Same copy and null rules as the setter. This replaces the whole list, while the varargs
        // form appends to it.
        java.util.List<LatencyPolicy> internal = new ArrayList<LatencyPolicy>();
        if (latencyPolicyStreaming != null) {
            internal.addAll(latencyPolicyStreaming);
        }
        this.latencyPolicyStreaming = internal;
        return this;
    }

    /**
     * Frequency of ServiceParameters revision polls.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @return
     *     Frequency of ServiceParameters revision polls.
     */
    public Integer getMsecServiceParametersPollPeriod() {
        return msecServiceParametersPollPeriod;
    }

    /**
     * Frequency of ServiceParameters revision polls.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param msecServiceParametersPollPeriod
     *     Frequency of ServiceParameters revision polls.
     */
    public void setMsecServiceParametersPollPeriod(Integer msecServiceParametersPollPeriod) {
        // No check for zero or negative periods. The value is stored as given.
        this.msecServiceParametersPollPeriod = msecServiceParametersPollPeriod;
    }

    /**
     * Frequency of ServiceParameters revision polls.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param msecServiceParametersPollPeriod
     *     Frequency of ServiceParameters revision polls.
     * @return
     *     A reference to this updated object so that method calls can be chained together.
     */
    public getServiceParametersResult withMsecServiceParametersPollPeriod(Integer msecServiceParametersPollPeriod) {
        this.msecServiceParametersPollPeriod = msecServiceParametersPollPeriod;
        return this;
    }

    /**
     * Optional redirect location to switch endpoints.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @return
     *     Optional redirect location to switch endpoints.
     */
    public String getRedirect() {
        return redirect;
    }

    /**
     * Optional redirect location to switch endpoints.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param redirect
     *     Optional redirect location to switch endpoints.
     */
    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    /**
     * Optional redirect location to switch endpoints.
     * <p>
     * Constraints:<br>
     * <b>Required:</b> Yes<br>
     *
     *
     * @param redirect
     *     Optional redirect location to switch endpoints.
     * @return
     *     A reference to this updated object so that method calls can be chained together.
     */
    public getServiceParametersResult withRedirect(String redirect) {
        this.redirect = redirect;
        return this;
    }

    /**
     * Key/Value map of client configuration (if any).
     *
     * @return
     *     Key/Value map of client configuration (if any).
     */
    public java.util.Map<String,String> getStreamingClientParameters() {
        return streamingClientParameters;
    }

    /**
     * Key/Value map of client configuration (if any).
     *
     * @param streamingClientParameters
     *     Key/Value map of client configuration (if any).
     */
    public void setStreamingClientParameters(java.util.Map<String,String> streamingClientParameters) {
        // The map is stored and returned by reference, unlike the latency policy list, so changes
        // made by the caller afterwards show through.
        this.streamingClientParameters = streamingClientParameters;
    }

    /**
     * Key/Value map of client configuration (if any).
     *
     * @param streamingClientParameters
     *     Key/Value map of client configuration (if any).
     * @return
     *     A reference to this updated object so that method calls can be chained together.
     */
    public getServiceParametersResult withStreamingClientParameters(java.util.Map<String,String> streamingClientParameters) {
        // Delegates to the setter so both paths stay the same if the setter gains rules.
        setStreamingClientParameters(streamingClientParameters);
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
        sb.append("ServiceParametersRevision: " + serviceParametersRevision + ", ");
        sb.append("LogLevel: " + logLevel + ", ");
        sb.append("FleetContactsPolicy: " + fleetContactsPolicy + ", ");
        sb.append("LatencyPolicyStreaming: " + latencyPolicyStreaming + ", ");
        sb.append("MsecServiceParametersPollPeriod: " + msecServiceParametersPollPeriod + ", ");
        sb.append("Redirect: " + redirect + ", ");
        sb.append("StreamingClientParameters: " + streamingClientParameters + ", ");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Requires serviceParametersRevision and fleetContactsPolicy to be set. Each is passed through
     * its own toJson, and a null one throws NullPointerException out of this method. The remaining
     * fields are put as they stand and may be null.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("serviceParametersRevision", serviceParametersRevision.toJson());
            object.put("logLevel", logLevel);
            object.put("fleetContactsPolicy", fleetContactsPolicy.toJson());
            object.put("latencyPolicyStreaming", latencyPolicyStreaming);
            object.put("msecServiceParametersPollPeriod", msecServiceParametersPollPeriod);
            object.put("redirect", redirect);
            // A JSONException from any put is dropped. Keys after the failing one are left out,
            // and the partly filled object is still returned.
            object.put("streamingClientParameters", streamingClientParameters);
        } catch (JSONException e) { }
        return object;
    }

}
