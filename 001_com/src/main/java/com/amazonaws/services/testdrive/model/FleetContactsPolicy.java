package com.amazonaws.services.testdrive.model;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * High level configuration for measuring the current network connectivity.
 */
public class FleetContactsPolicy {

    /**
     * Units follow the name prefixes: msec values are milliseconds and kbps values are kilobits
     * per second. All fields are boxed, so null means unset, and none is range-checked here.
     */
    private Integer msecBackgroundLatencyCheckPeriod;
    private Integer msecRealtimeLatencyCheckPeriod;
    /**
     * An Integer holds at most 2,147,483,647 msec, roughly 24.8 days, for any of these periods or
     * limits.
     */
    private Integer msecLatencyMax;
    private Double kbpsBandwidthMin;
    /**
     * Any Integer is accepted here, zero or negative included.
     */
    private Integer bandwidthCheckPacketSize;

    /**
     * The endpoints we might connect to.
     */
    private List<FleetContact> fleetContactList;

    /**
     * Returns the value of the MsecBackgroundLatencyCheckPeriod property for
     * this object.
     *
     * @return The value of the MsecBackgroundLatencyCheckPeriod property for
     *         this object.
     */
    public Integer getMsecBackgroundLatencyCheckPeriod() {
        return msecBackgroundLatencyCheckPeriod;
    }

    /**
     * Sets the value of the MsecBackgroundLatencyCheckPeriod property for this
     * object.
     *
     * @param msecBackgroundLatencyCheckPeriod The new value for the
     *            MsecBackgroundLatencyCheckPeriod property for this object.
     */
    public void setMsecBackgroundLatencyCheckPeriod(Integer msecBackgroundLatencyCheckPeriod) {
        this.msecBackgroundLatencyCheckPeriod = msecBackgroundLatencyCheckPeriod;
    }

    /**
     * Sets the value of the MsecBackgroundLatencyCheckPeriod property for this
     * object.
     *
     * @param msecBackgroundLatencyCheckPeriod The new value for the
     *            MsecBackgroundLatencyCheckPeriod property for this object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public FleetContactsPolicy withMsecBackgroundLatencyCheckPeriod(Integer msecBackgroundLatencyCheckPeriod) {
        this.msecBackgroundLatencyCheckPeriod = msecBackgroundLatencyCheckPeriod;
        return this;
    }

    /**
     * Returns the value of the MsecRealtimeLatencyCheckPeriod property for this
     * object.
     *
     * @return The value of the MsecRealtimeLatencyCheckPeriod property for this
     *         object.
     */
    public Integer getMsecRealtimeLatencyCheckPeriod() {
        return msecRealtimeLatencyCheckPeriod;
    }

    /**
     * Sets the value of the MsecRealtimeLatencyCheckPeriod property for this
     * object.
     *
     * @param msecRealtimeLatencyCheckPeriod The new value for the
     *            MsecRealtimeLatencyCheckPeriod property for this object.
     */
    public void setMsecRealtimeLatencyCheckPeriod(Integer msecRealtimeLatencyCheckPeriod) {
        this.msecRealtimeLatencyCheckPeriod = msecRealtimeLatencyCheckPeriod;
    }

    /**
     * Sets the value of the MsecRealtimeLatencyCheckPeriod property for this
     * object.
     *
     * @param msecRealtimeLatencyCheckPeriod The new value for the
     *            MsecRealtimeLatencyCheckPeriod property for this object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public FleetContactsPolicy withMsecRealtimeLatencyCheckPeriod(Integer msecRealtimeLatencyCheckPeriod) {
        this.msecRealtimeLatencyCheckPeriod = msecRealtimeLatencyCheckPeriod;
        return this;
    }

    /**
     * Returns the value of the MsecLatencyMax property for this object.
     *
     * @return The value of the MsecLatencyMax property for this object.
     */
    public Integer getMsecLatencyMax() {
        return msecLatencyMax;
    }

    /**
     * Sets the value of the MsecLatencyMax property for this object.
     *
     * @param msecLatencyMax The new value for the MsecLatencyMax property for
     *            this object.
     */
    public void setMsecLatencyMax(Integer msecLatencyMax) {
        this.msecLatencyMax = msecLatencyMax;
    }

    /**
     * Sets the value of the MsecLatencyMax property for this object.
     *
     * @param msecLatencyMax The new value for the MsecLatencyMax property for
     *            this object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public FleetContactsPolicy withMsecLatencyMax(Integer msecLatencyMax) {
        this.msecLatencyMax = msecLatencyMax;
        return this;
    }

    /**
     * Returns the value of the KbpsBandwidthMin property for this object.
     *
     * @return The value of the KbpsBandwidthMin property for this object.
     */
    public Double getKbpsBandwidthMin() {
        return kbpsBandwidthMin;
    }

    /**
     * Sets the value of the KbpsBandwidthMin property for this object.
     *
     * @param kbpsBandwidthMin The new value for the KbpsBandwidthMin property
     *            for this object.
     */
    public void setKbpsBandwidthMin(Double kbpsBandwidthMin) {
        this.kbpsBandwidthMin = kbpsBandwidthMin;
    }

    /**
     * Sets the value of the KbpsBandwidthMin property for this object.
     *
     * @param kbpsBandwidthMin The new value for the KbpsBandwidthMin property
     *            for this object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public FleetContactsPolicy withKbpsBandwidthMin(Double kbpsBandwidthMin) {
        this.kbpsBandwidthMin = kbpsBandwidthMin;
        return this;
    }

    /**
     * Returns the value of the BandwidthCheckPacketSize property for this
     * object.
     *
     * @return The value of the BandwidthCheckPacketSize property for this
     *         object.
     */
    public Integer getBandwidthCheckPacketSize() {
        return bandwidthCheckPacketSize;
    }

    /**
     * Sets the value of the BandwidthCheckPacketSize property for this object.
     *
     * @param bandwidthCheckPacketSize The new value for the
     *            BandwidthCheckPacketSize property for this object.
     */
    public void setBandwidthCheckPacketSize(Integer bandwidthCheckPacketSize) {
        this.bandwidthCheckPacketSize = bandwidthCheckPacketSize;
    }

    /**
     * Sets the value of the BandwidthCheckPacketSize property for this object.
     *
     * @param bandwidthCheckPacketSize The new value for the
     *            BandwidthCheckPacketSize property for this object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public FleetContactsPolicy withBandwidthCheckPacketSize(Integer bandwidthCheckPacketSize) {
        this.bandwidthCheckPacketSize = bandwidthCheckPacketSize;
        return this;
    }

    /**
     * Returns the value of the FleetContactList property for this object.
     *
     * @return The value of the FleetContactList property for this object.
     */
    public List<FleetContact> getFleetContactList() {
        // This returns the live internal list, not a copy, so adding through it changes this
        // policy. The varargs withFleetContactList relies on that. The list is null until one of
        // the list setters runs.
        return fleetContactList;
    }

    /**
     * Sets the value of the FleetContactList property for this object.
     * A null value results in an empty list.
     *
     * @param fleetContactList The new value for the FleetContactList property
     *            for this object.
     */
    public void setFleetContactList(Collection<FleetContact> fleetContactList) {
        // A fresh list is always built, so later changes to the caller's collection do not affect
        // this policy. The contacts themselves are shared, not copied.
        List<FleetContact> fleetContactListCopy = new ArrayList<FleetContact>();
        if (fleetContactList != null) {
            fleetContactListCopy.addAll(fleetContactList);
        }
        this.fleetContactList = fleetContactListCopy;
    }

    /**
     * Sets the value of the FleetContactList property for this object.
     * <p>
     * Returns a reference to this object so that method calls can be chained
     * together.
     *
     * @param fleetContactList The new value for the FleetContactList property
     *            for this object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public FleetContactsPolicy withFleetContactList(FleetContact... fleetContactList) {
        // A list is created only when none exists, and an existing list is appended to, not
        // replaced. With [a] already set, withFleetContactList(b, c) gives [a, b, c], whereas the
        // Collection overload would give [b, c].
        if ((getFleetContactList() == null)) {
            // The list passed is empty, so this only installs a fresh mutable list for the loop
            // below.
            setFleetContactList(new ArrayList<FleetContact>(fleetContactList.length));
        }
        // The array itself must not be null. Null elements are added as they are, and duplicates
        // are not removed.
        for (FleetContact value : fleetContactList) {
            // This adds through the getter, which must keep returning the internal list. If it
            // returned a copy, these additions would be lost.
            getFleetContactList().add(value);
        }
        return this;
    }

    /**
     * Sets the value of the FleetContactList property for this object.
     * A null value results in an empty list.
     * <p>
     * Returns a reference to this object so that method calls can be chained
     * together.
     *
     * @param fleetContactList The new value for the FleetContactList property
     *            for this object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public FleetContactsPolicy withFleetContactList(Collection<FleetContact> fleetContactList) {
        // Unlike the varargs overload, this replaces any existing list with a fresh copy of the
        // argument.
        List<FleetContact> fleetContactListCopy = new ArrayList<FleetContact>();
        if (fleetContactList != null) {
            fleetContactListCopy.addAll(fleetContactList);
        }
        this.fleetContactList = fleetContactListCopy;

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
        // The contact list prints via List.toString, which uses each FleetContact's toString, e.g.
        // [{Region: null, IP: null, Port: 443, Scheme: null, }].
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("MsecBackgroundLatencyCheckPeriod: " + msecBackgroundLatencyCheckPeriod + ", ");
        sb.append("MsecRealtimeLatencyCheckPeriod: " + msecRealtimeLatencyCheckPeriod + ", ");
        sb.append("MsecLatencyMax: " + msecLatencyMax + ", ");
        sb.append("KbpsBandwidthMin: " + kbpsBandwidthMin + ", ");
        sb.append("BandwidthCheckPacketSize: " + bandwidthCheckPacketSize + ", ");
        sb.append("FleetContactList: " + fleetContactList + ", ");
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

        // A JSONException from any put is swallowed. Keys put before it stay, and the object is
        // still returned.
        try {
            jsonObject.put("msecBackgroundLatencyCheckPeriod", msecBackgroundLatencyCheckPeriod);
            jsonObject.put("msecRealtimeLatencyCheckPeriod", msecRealtimeLatencyCheckPeriod);
            jsonObject.put("msecLatencyMax", msecLatencyMax);
            jsonObject.put("kbpsBandwidthMin", kbpsBandwidthMin);
            jsonObject.put("bandwidthCheckPacketSize", bandwidthCheckPacketSize);
            // The list object itself is passed to put, not the toJson of each contact. Its JSON
            // form is whatever JSONObject makes of a List.
            jsonObject.put("fleetContactList", fleetContactList);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

}
