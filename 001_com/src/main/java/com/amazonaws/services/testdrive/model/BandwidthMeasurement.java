package com.amazonaws.services.testdrive.model;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

/**
 * Measurement of bandwidth to the Testdrive fleet.
 */
public class BandwidthMeasurement {

    /**
     * Bandwidth, in kbps.
     */
    private Double kbpsBandwidth;

    /**
     * Returns the value of the KbpsBandwidth property for this object.
     *
     * @return The value of the KbpsBandwidth property for this object.
     */
    public Double getKbpsBandwidth() {
        return kbpsBandwidth;
    }
    
    /**
     * Sets the value of the KbpsBandwidth property for this object.
     *
     * @param kbpsBandwidth The new value for the KbpsBandwidth property for this object.
     */
    public void setKbpsBandwidth(Double kbpsBandwidth) {
        this.kbpsBandwidth = kbpsBandwidth;
    }
    
    /**
     * Sets the value of the KbpsBandwidth property for this object.
     *
     * @param kbpsBandwidth The new value for the KbpsBandwidth property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public BandwidthMeasurement withKbpsBandwidth(Double kbpsBandwidth) {
        this.kbpsBandwidth = kbpsBandwidth;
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
        // Every field is followed by ", ", the last one included. A value of 1500.0 prints as
        // {KbpsBandwidth: 1500.0, } and an unset one prints as {KbpsBandwidth: null, }.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("KbpsBandwidth: " + kbpsBandwidth + ", ");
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

        // A JSONException from put is swallowed, so callers always get an object back. Anything
        // put before the failure stays in it.
        try {
            // The boxed value goes in as is, null included. No unit conversion happens here, so
            // the number stays in kbps.
            jsonObject.put("kbpsBandwidth", kbpsBandwidth);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
