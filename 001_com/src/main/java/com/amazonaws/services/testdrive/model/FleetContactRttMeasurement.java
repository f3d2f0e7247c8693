package com.amazonaws.services.testdrive.model;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

/**
 * Contains the latency/rtt measurement plus the fleet contact to which it
 * pertains. Also contains the measured bandwidth to this fleet contact.
 */
public class FleetContactRttMeasurement {

    /**
     * Info about the contact.
     */
    private FleetContact fleetContact;

    /**
     * Measurement of round trip latency to the fleet.
     */
    private LatencyMeasurement latencyMeasurement;

    /**
     * Measurement of bandwidth to the Testdrive fleet.
     */
    private BandwidthMeasurement bandwidthMeasurement;

    /**
     * Returns the value of the FleetContact property for this object.
     *
     * @return The value of the FleetContact property for this object.
     */
    public FleetContact getFleetContact() {
        return fleetContact;
    }
    
    /**
     * Sets the value of the FleetContact property for this object.
     *
     * @param fleetContact The new value for the FleetContact property for this object.
     */
    public void setFleetContact(FleetContact fleetContact) {
        // The reference is stored, not a copy, so later changes to the contact are seen through
        // this object.
        this.fleetContact = fleetContact;
    }
    
    /**
     * Sets the value of the FleetContact property for this object.
     *
     * @param fleetContact The new value for the FleetContact property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public FleetContactRttMeasurement withFleetContact(FleetContact fleetContact) {
        this.fleetContact = fleetContact;
        return this;
    }
    
    /**
     * Returns the value of the LatencyMeasurement property for this object.
     *
     * @return The value of the LatencyMeasurement property for this object.
     */
    public LatencyMeasurement getLatencyMeasurement() {
        return latencyMeasurement;
    }
    
    /**
     * Sets the value of the LatencyMeasurement property for this object.
     *
     * @param latencyMeasurement The new value for the LatencyMeasurement property for this object.
     */
    public void setLatencyMeasurement(LatencyMeasurement latencyMeasurement) {
        this.latencyMeasurement = latencyMeasurement;
    }
    
    /**
     * Sets the value of the LatencyMeasurement property for this object.
     *
     * @param latencyMeasurement The new value for the LatencyMeasurement property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public FleetContactRttMeasurement withLatencyMeasurement(LatencyMeasurement latencyMeasurement) {
        this.latencyMeasurement = latencyMeasurement;
        return this;
    }
    
    /**
     * Returns the value of the BandwidthMeasurement property for this object.
     *
     * @return The value of the BandwidthMeasurement property for this object.
     */
    public BandwidthMeasurement getBandwidthMeasurement() {
        return bandwidthMeasurement;
    }
    
    /**
     * Sets the value of the BandwidthMeasurement property for this object.
     *
     * @param bandwidthMeasurement The new value for the BandwidthMeasurement property for this object.
     */
    public void setBandwidthMeasurement(BandwidthMeasurement bandwidthMeasurement) {
        // Like the other setters here, this keeps the caller's reference rather than a copy.
        this.bandwidthMeasurement = bandwidthMeasurement;
    }
    
    /**
     * Sets the value of the BandwidthMeasurement property for this object.
     *
     * @param bandwidthMeasurement The new value for the BandwidthMeasurement property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public FleetContactRttMeasurement withBandwidthMeasurement(BandwidthMeasurement bandwidthMeasurement) {
        this.bandwidthMeasurement = bandwidthMeasurement;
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
        // Nested objects are rendered with their own toString, and a null one prints as the word
        // null. Like toJson, this never fails on unset members.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("FleetContact: " + fleetContact + ", ");
        sb.append("LatencyMeasurement: " + latencyMeasurement + ", ");
        sb.append("BandwidthMeasurement: " + bandwidthMeasurement + ", ");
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

        // A member that is null is left out of the result.
        try {
            // Each nested value is already a JSONObject, so the result nests objects, e.g.
            // {"fleetContact": {...}, "latencyMeasurement": {...}, "bandwidthMeasurement": {...}}.
            if (fleetContact != null) jsonObject.put("fleetContact", fleetContact.toJson());
            if (latencyMeasurement != null) jsonObject.put("latencyMeasurement", latencyMeasurement.toJson());
            if (bandwidthMeasurement != null) jsonObject.put("bandwidthMeasurement", bandwidthMeasurement.toJson());
        } catch (JSONException e) {
        }
        // Null members are omitted. A swallowed JSONException can still leave
        // some keys missing.
        return jsonObject;
    }
}
