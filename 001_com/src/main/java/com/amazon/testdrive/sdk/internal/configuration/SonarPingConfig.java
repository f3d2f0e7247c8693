/*
 * Holds settings for the latency check: maximum latency in milliseconds, a timeout value, a sample
 * count and an aggregation operator that defaults to AVG. The defaults are overridden by the
 * policy's maximum latency and then by treatment keys. The JSON constructor and toJson share key
 * names, so toJson output rebuilds an equal config.
 */
package com.amazon.testdrive.sdk.internal.configuration;

import android.util.Log;

import com.amazon.gamelab.api.Treatment;
import com.amazon.testdrive.sdk.internal.configuration.TestDriveServiceConfiguration.AggregationOperator;
import com.amazonaws.services.testdrive.model.FleetContactsPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class SonarPingConfig {
    public int maxLatency = 200;
    public int timeoutValues = 2000;
    public int numSamples = 2;
    public AggregationOperator aggregationOperator;
    protected final static AggregationOperator DEFAULT_AGG_OPERATOR = AggregationOperator.AVG;

    protected SonarPingConfig() {
        aggregationOperator = DEFAULT_AGG_OPERATOR;
    }
    protected SonarPingConfig(Treatment networkTreatment, FleetContactsPolicy fcp) {
        this();

        if (fcp != null) {
            // Only the latency limit comes from the policy; timeout, sample count and operator
            // come from the treatment or stay at 2000, 2 and AVG.
            if(fcp.getMsecLatencyMax() != null) {
                maxLatency = fcp.getMsecLatencyMax();
            }
        }

        if (networkTreatment != null) {
            maxLatency = networkTreatment.getInt("MaxBuoyLatencyMSec", maxLatency);
            timeoutValues = networkTreatment.getInt("BuoyLatencyTimeoutValue", timeoutValues);
            numSamples = networkTreatment.getInt("BuoyLatencyNumSamples", numSamples);

            aggregationOperator = AggregationOperator.safeValueOf(networkTreatment.getString("BuoyLatencyAggregationStrategy", null), aggregationOperator);
        }
    }
    protected SonarPingConfig(JSONObject json) {
        this();

        if (json != null) {
            try {
                maxLatency = json.getInt("MaxBuoyLatencyMSec");
                timeoutValues = json.getInt("BuoyLatencyTimeoutValue");
                numSamples = json.getInt("BuoyLatencyNumSamples");
                // If an earlier getInt throws, this line is skipped and the operator stays AVG;
                // otherwise "max" becomes MAX, and an unknown name keeps AVG.
                aggregationOperator = AggregationOperator.safeValueOf(json.getString("BuoyLatencyAggregationStrategy"), aggregationOperator);
            } catch (JSONException e) {
                Log.e("SonarPingConfig", "SonarPingConfig Error", e);
            }
        }
    }
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("MaxBuoyLatencyMSec", maxLatency);
            json.put("BuoyLatencyTimeoutValue", timeoutValues);
            json.put("BuoyLatencyNumSamples", numSamples);
            json.put("BuoyLatencyAggregationStrategy", aggregationOperator.toString());
        } catch (JSONException e) { }

        return json;
    }
}
