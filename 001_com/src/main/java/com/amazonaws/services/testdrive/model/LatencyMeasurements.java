package com.amazonaws.services.testdrive.model;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List of fleet contacts that have been measured plus their latencies.
 */
public class LatencyMeasurements {

    /**
     * One measurement per fleet contact.
     */
    private List<FleetContactRttMeasurement> fleetContactRttList;

    /**
     * Returns the value of the FleetContactRttList property for this object.
     *
     * @return The value of the FleetContactRttList property for this object.
     */
    public List<FleetContactRttMeasurement> getFleetContactRttList() {
        // This returns the live list, not a copy. It is null until a setter runs, and the varargs
        // with-method adds through it.
        return fleetContactRttList;
    }
    
    /**
     * Sets the value of the FleetContactRttList property for this object.
     * A null value results in an empty list.
     *
     * @param fleetContactRttList The new value for the FleetContactRttList property for this object.
     */
    public void setFleetContactRttList(Collection<FleetContactRttMeasurement> fleetContactRttList) {
        // A new list is always built, so later changes to the caller's collection do not reach
        // this object. The measurements themselves are shared, not copied.
        List<FleetContactRttMeasurement> fleetContactRttListCopy = new ArrayList<FleetContactRttMeasurement>();
        if (fleetContactRttList != null) {
            fleetContactRttListCopy.addAll(fleetContactRttList);
        }
        this.fleetContactRttList = fleetContactRttListCopy;
    }
    
    /**
     * Sets the value of the FleetContactRttList property for this object.
     * <p>
     * Returns a reference to this object so that method calls can be chained
     * together.
     *
     * @param fleetContactRttList The new value for the FleetContactRttList property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public LatencyMeasurements withFleetContactRttList(FleetContactRttMeasurement... fleetContactRttList) {
        // This appends to an existing list instead of replacing it. With [m1] set,
        // withFleetContactRttList(m2) gives [m1, m2], while the Collection overload would give
        // [m2].
        if ((getFleetContactRttList() == null)) {
            setFleetContactRttList(new ArrayList<FleetContactRttMeasurement>(fleetContactRttList.length));
        }
        // A null array throws NullPointerException. Null elements are added as they are.
        for (FleetContactRttMeasurement value : fleetContactRttList) {
            getFleetContactRttList().add(value);
        }
        return this;
    }
    
    /**
     * Sets the value of the FleetContactRttList property for this object.
     * A null value results in an empty list.
     * <p>
     * Returns a reference to this object so that method calls can be chained
     * together.
     *
     * @param fleetContactRttList The new value for the FleetContactRttList property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public LatencyMeasurements withFleetContactRttList(Collection<FleetContactRttMeasurement> fleetContactRttList) {
        List<FleetContactRttMeasurement> fleetContactRttListCopy = new ArrayList<FleetContactRttMeasurement>();
        if (fleetContactRttList != null) {
            fleetContactRttListCopy.addAll(fleetContactRttList);
        }
        this.fleetContactRttList = fleetContactRttListCopy;
        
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
        sb.append("FleetContactRttList: " + fleetContactRttList + ", ");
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

        try {
            // The list is handed to put as is, not each measurement's toJson. A JSONException is
            // swallowed, and an object is still returned.
            jsonObject.put("fleetContactRttList", fleetContactRttList);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
