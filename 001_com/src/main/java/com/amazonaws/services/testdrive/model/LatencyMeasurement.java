package com.amazonaws.services.testdrive.model;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

/**
 * Measurement of round trip latency to the fleet.
 */
public class LatencyMeasurement {

    /**
     * Round trip time in msec if measured. If not measured,
     * ErrorTypeRttMeasuring will have appropriate error
     */
    private Integer msecRtt;

    /**
     * If Rtt could not be measured, this will have the type of error.
     */
    private String errorTypeRttMeasuring;

    /**
     * These fields are boxed, so null means not recorded. As Integers they top out at
     * 2,147,483,647 msec, about 24.8 days.
     */
    private Integer msecServerTime;
    private Integer msecUntilError;
    private Integer msecSampleTime;
    private Integer sn;
    /**
     * This is a Boolean, not a boolean, so unset is null. Unboxing it in a condition such as if
     * (m.isSentAlready()) then throws NullPointerException.
     */
    private Boolean sentAlready;

    /**
     * Returns the value of the MsecRtt property for this object.
     *
     * @return The value of the MsecRtt property for this object.
     */
    public Integer getMsecRtt() {
        return msecRtt;
    }

    /**
     * Sets the value of the MsecRtt property for this object.
     *
     * @param msecRtt The new value for the MsecRtt property for this object.
     */
    public void setMsecRtt(Integer msecRtt) {
        // Nothing here makes msecRtt and errorTypeRttMeasuring exclusive. Both, either or neither
        // may be set, so callers decide which one wins.
        this.msecRtt = msecRtt;
    }

    /**
     * Sets the value of the MsecRtt property for this object.
     *
     * @param msecRtt The new value for the MsecRtt property for this object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public LatencyMeasurement withMsecRtt(Integer msecRtt) {
        this.msecRtt = msecRtt;
        return this;
    }

    /**
     * Returns the value of the ErrorTypeRttMeasuring property for this object.
     *
     * @return The value of the ErrorTypeRttMeasuring property for this object.
     */
    public String getErrorTypeRttMeasuring() {
        return errorTypeRttMeasuring;
    }

    /**
     * Sets the value of the ErrorTypeRttMeasuring property for this object.
     *
     * @param errorTypeRttMeasuring The new value for the ErrorTypeRttMeasuring
     *            property for this object.
     */
    public void setErrorTypeRttMeasuring(String errorTypeRttMeasuring) {
        // The error type is free text, not an enum, so any string is accepted.
        this.errorTypeRttMeasuring = errorTypeRttMeasuring;
    }

    /**
     * Sets the value of the ErrorTypeRttMeasuring property for this object.
     *
     * @param errorTypeRttMeasuring The new value for the ErrorTypeRttMeasuring
     *            property for this object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public LatencyMeasurement withErrorTypeRttMeasuring(String errorTypeRttMeasuring) {
        this.errorTypeRttMeasuring = errorTypeRttMeasuring;
        return this;
    }

    /**
     * Returns the value of the MsecServerTime property for this object.
     *
     * @return The value of the MsecServerTime property for this object.
     */
    public Integer getMsecServerTime() {
        return msecServerTime;
    }

    /**
     * Sets the value of the MsecServerTime property for this object.
     *
     * @param msecServerTime The new value for the MsecServerTime property for
     *            this object.
     */
    public void setMsecServerTime(Integer msecServerTime) {
        this.msecServerTime = msecServerTime;
    }

    /**
     * Sets the value of the MsecServerTime property for this object.
     *
     * @param msecServerTime The new value for the MsecServerTime property for
     *            this object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public LatencyMeasurement withMsecServerTime(Integer msecServerTime) {
        this.msecServerTime = msecServerTime;
        return this;
    }

    /**
     * Returns the value of the MsecUntilError property for this object.
     *
     * @return The value of the MsecUntilError property for this object.
     */
    public Integer getMsecUntilError() {
        return msecUntilError;
    }

    /**
     * Sets the value of the MsecUntilError property for this object.
     *
     * @param msecUntilError The new value for the MsecUntilError property for
     *            this object.
     */
    public void setMsecUntilError(Integer msecUntilError) {
        // No check ties msecUntilError to errorTypeRttMeasuring, so either may be set alone.
        this.msecUntilError = msecUntilError;
    }

    /**
     * Sets the value of the MsecUntilError property for this object.
     *
     * @param msecUntilError The new value for the MsecUntilError property for
     *            this object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public LatencyMeasurement withMsecUntilError(Integer msecUntilError) {
        this.msecUntilError = msecUntilError;
        return this;
    }

    /**
     * Returns the value of the MsecSampleTime property for this object.
     *
     * @return The value of the MsecSampleTime property for this object.
     */
    public Integer getMsecSampleTime() {
        return msecSampleTime;
    }

    /**
     * Sets the value of the MsecSampleTime property for this object.
     *
     * @param msecSampleTime The new value for the MsecSampleTime property for
     *            this object.
     */
    public void setMsecSampleTime(Integer msecSampleTime) {
        // Sample time is stored as given. No relation to the server time or to msecRtt is checked.
        this.msecSampleTime = msecSampleTime;
    }

    /**
     * Sets the value of the MsecSampleTime property for this object.
     *
     * @param msecSampleTime The new value for the MsecSampleTime property for
     *            this object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public LatencyMeasurement withMsecSampleTime(Integer msecSampleTime) {
        this.msecSampleTime = msecSampleTime;
        return this;
    }

    /**
     * Returns the value of the Sn property for this object.
     *
     * @return The value of the Sn property for this object.
     */
    public Integer getSn() {
        return sn;
    }

    /**
     * Sets the value of the Sn property for this object.
     *
     * @param sn The new value for the Sn property for this object.
     */
    public void setSn(Integer sn) {
        this.sn = sn;
    }

    /**
     * Sets the value of the Sn property for this object.
     *
     * @param sn The new value for the Sn property for this object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public LatencyMeasurement withSn(Integer sn) {
        this.sn = sn;
        return this;
    }

    /**
     * Returns the value of the SentAlready property for this object.
     *
     * @return The value of the SentAlready property for this object.
     */
    public Boolean isSentAlready() {
        return sentAlready;
    }

    /**
     * Sets the value of the SentAlready property for this object.
     *
     * @param sentAlready The new value for the SentAlready property for this
     *            object.
     */
    public void setSentAlready(Boolean sentAlready) {
        this.sentAlready = sentAlready;
    }

    /**
     * Sets the value of the SentAlready property for this object.
     *
     * @param sentAlready The new value for the SentAlready property for this
     *            object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public LatencyMeasurement withSentAlready(Boolean sentAlready) {
        // Passing null clears the flag back to unset; it is not treated as false.
        this.sentAlready = sentAlready;
        return this;
    }

    /**
     * Returns the value of the SentAlready property for this object.
     *
     * @return The value of the SentAlready property for this object.
     */
    public Boolean getSentAlready() {
        // This reads the same field as isSentAlready, so the two accessors always agree, null
        // included.
        return sentAlready;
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
        // Every field is followed by ", ", the last too, and unset ones print as null, e.g.
        // {MsecRtt: 42, ErrorTypeRttMeasuring: null, ... SentAlready: null, }.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("MsecRtt: " + msecRtt + ", ");
        sb.append("ErrorTypeRttMeasuring: " + errorTypeRttMeasuring + ", ");
        sb.append("MsecServerTime: " + msecServerTime + ", ");
        sb.append("MsecUntilError: " + msecUntilError + ", ");
        sb.append("MsecSampleTime: " + msecSampleTime + ", ");
        sb.append("Sn: " + sn + ", ");
        sb.append("SentAlready: " + sentAlready + ", ");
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

        // A JSONException from any put is swallowed. Keys added before it remain, and the object
        // is still returned.
        try {
            // Both msecRtt and errorTypeRttMeasuring are written whenever they are set, so a
            // reader may see both together.
            jsonObject.put("msecRtt", msecRtt);
            jsonObject.put("errorTypeRttMeasuring", errorTypeRttMeasuring);
            jsonObject.put("msecServerTime", msecServerTime);
            jsonObject.put("msecUntilError", msecUntilError);
            jsonObject.put("msecSampleTime", msecSampleTime);
            jsonObject.put("sn", sn);
            // The boxed Boolean goes in as is; a null flag is not turned into false.
            jsonObject.put("sentAlready", sentAlready);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

}
