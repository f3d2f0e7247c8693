/*
 * Holds settings for the bandwidth check: minimum bandwidth in kbps, payload size in bytes, a
 * timeout value, a sample count and how samples are combined. Defaults are overridden first by the
 * fleet contacts policy and then by the treatment. The JSON constructor reads back exactly the
 * keys that toJson writes.
 */
package com.amazon.testdrive.sdk.internal.configuration;

import android.util.Log;

import com.amazon.gamelab.api.Treatment;
import com.amazon.testdrive.sdk.internal.configuration.TestDriveServiceConfiguration.AggregationOperator;
import com.amazonaws.services.testdrive.model.FleetContactsPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class SonarBandwidthConfig {
    public double minBandwidth = 900;
    public int payloadSize = 20480;
    public int timeoutValues = 0;
    public int numSamples = 1;
    public AggregationOperator aggregationOperator;
    /**
     * MAX is the default here, while the ping settings default to AVG.
     */
    protected final static AggregationOperator DEFAULT_AGG_OPERATOR = AggregationOperator.MAX;

    /**
     * Every other constructor starts here through this(), so the operator is set before any source
     * is read.
     */
    protected SonarBandwidthConfig() {
        aggregationOperator = DEFAULT_AGG_OPERATOR;
    }
    protected SonarBandwidthConfig(Treatment networkTreatment, FleetContactsPolicy fcp) {
        this();

        if (fcp != null) {
            if(fcp.getKbpsBandwidthMin() != null) {
                minBandwidth = fcp.getKbpsBandwidthMin();
            }
            if(fcp.getBandwidthCheckPacketSize() != null) {
                payloadSize =  fcp.getBandwidthCheckPacketSize();
            }
        }

        if (networkTreatment != null) {
            minBandwidth = networkTreatment.getDouble("MinBuoyBandwidthKbps", minBandwidth);
            payloadSize = networkTreatment.getInt("BuoyPacketSizeBytes", payloadSize);

            timeoutValues = networkTreatment.getInt("BuoyBandwidthTimeoutValue", timeoutValues);
            numSamples = networkTreatment.getInt("BuoyBandwidthNumSamples", numSamples);

            // A null or unrecognized strategy string keeps the current operator; matching ignores
            // case, so "min" selects MIN.
            aggregationOperator = AggregationOperator.safeValueOf(networkTreatment.getString("BuoyBandwidthAggregationStrategy", null), aggregationOperator);
        }
    }
    protected SonarBandwidthConfig(JSONObject json) {
        this();

        if (json != null) {
            try {
                minBandwidth = json.getDouble("MinBuoyBandwidthKbps");
                payloadSize = json.getInt("BuoyPacketSizeBytes");
                timeoutValues = json.getInt("BuoyBandwidthTimeoutValue");
                numSamples = json.getInt("BuoyBandwidthNumSamples");
                // The strategy is the last key read, so if any earlier key is missing, the
                // operator stays at MAX.
                aggregationOperator = AggregationOperator.safeValueOf(json.getString("BuoyBandwidthAggregationStrategy"), aggregationOperator);
            } catch (JSONException e) {
                Log.e("SonarBandwidthConfig", "SonarBandwidthConfig Error", e);
            }
        }
    }
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("MinBuoyBandwidthKbps", minBandwidth);
            json.put("BuoyPacketSizeBytes", payloadSize);
            json.put("BuoyBandwidthTimeoutValue", timeoutValues);
            json.put("BuoyBandwidthNumSamples", numSamples);
            json.put("BuoyBandwidthAggregationStrategy", aggregationOperator.toString());
        } catch (JSONException e) { }

        return json;
    }
}
