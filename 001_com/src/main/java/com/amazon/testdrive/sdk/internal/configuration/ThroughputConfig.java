/*
 * Holds throughput sampling settings: a sampling period in milliseconds and limits on bytes
 * received and sent. Values come from treatment keys layered over the defaults, or from JSON under
 * the same keys that toJson writes.
 */
package com.amazon.testdrive.sdk.internal.configuration;

import android.util.Log;

import com.amazon.gamelab.api.Treatment;
import com.amazonaws.services.testdrive.model.FleetContactsPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class ThroughputConfig {
    public int deltaTime = 50;
    /**
     * Defaults to the largest long; the treatment lookup passes this as its fallback, and it stays
     * in place unless a treatment or JSON value replaces it.
     */
    public long maxBytesReceived = Long.MAX_VALUE;
    public long maxBytesSent = Long.MAX_VALUE;

    protected ThroughputConfig() {}
    protected ThroughputConfig(Treatment networkTreatment, FleetContactsPolicy fcp) {
        this();

        if (networkTreatment != null) {
            deltaTime = networkTreatment.getInt("ThroughputSampleDeltaPeriodMSec", deltaTime);
            maxBytesReceived = networkTreatment.getLong("MaxThroughputBytesReceived", maxBytesReceived);
            maxBytesSent = networkTreatment.getLong("MaxThroughputBytesSent", maxBytesSent);
        }
    }
    protected ThroughputConfig(JSONObject json) {
        this();

        if (json != null) {
            try {
                // A missing key throws and is logged; keys read before it keep their JSON values,
                // and the rest stay at 50 and Long.MAX_VALUE.
                deltaTime = json.getInt("ThroughputSampleDeltaPeriodMSec");
                maxBytesReceived = json.getLong("MaxThroughputBytesReceived");
                maxBytesSent = json.getLong("MaxThroughputBytesSent");
            } catch (JSONException e) {
                Log.e("ThroughputConfig", "ThroughputConfig Error", e);
            }
        }
    }
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("ThroughputSampleDeltaPeriodMSec", deltaTime);
            json.put("MaxThroughputBytesReceived", maxBytesReceived);
            json.put("MaxThroughputBytesSent", maxBytesSent);
        } catch (JSONException e) { }

        return json;
    }

}
