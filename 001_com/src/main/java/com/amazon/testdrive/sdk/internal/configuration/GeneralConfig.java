/*
 * Holds general network-check settings: the realtime and background intervals, whether to check on
 * a button press, and the treatment group name. Values layer in rising priority: field defaults,
 * then the fleet contacts policy, then the treatment. The JSON constructor reads back exactly the
 * keys toJson writes, so the settings survive a round trip through JSON.
 */
package com.amazon.testdrive.sdk.internal.configuration;

import android.util.Log;

import com.amazon.gamelab.api.Treatment;
import com.amazonaws.services.testdrive.model.FleetContactsPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralConfig {
    private static String TAG = GeneralConfig.class.getSimpleName();
    public int realtimeInterval = 10000;
    public int backgroundInterval = 300000;
    public boolean sonarCheckOnButtonPress = true;
    public String networkTreatmentGroup = "DEFAULT";

    protected GeneralConfig() {}
    protected GeneralConfig(Treatment networkTreatment, FleetContactsPolicy fcp) {
        this();

        // The policy getters return boxed values, so a null one leaves the default in place
        // instead of being unboxed.
        if (fcp != null) {
            if(fcp.getMsecRealtimeLatencyCheckPeriod() != null) {
                realtimeInterval = fcp.getMsecRealtimeLatencyCheckPeriod();
            }
            if(fcp.getMsecBackgroundLatencyCheckPeriod() != null) {
                backgroundInterval = fcp.getMsecBackgroundLatencyCheckPeriod();
            }
        }

        if (networkTreatment != null) {
            // The current value is passed as the treatment's fallback, so the policy value or
            // default is what the lookup falls back on; for example, policy 5000 becomes the
            // fallback instead of 10000.
            realtimeInterval = networkTreatment.getInt("GeneralConfig-RealtimeInterval", realtimeInterval);
            backgroundInterval = networkTreatment.getInt("GeneralConfig-BackgroundInterval", backgroundInterval);
            sonarCheckOnButtonPress = networkTreatment.getBoolean("CheckOnButtonPress", sonarCheckOnButtonPress);
            // Unlike the keys above, the group name is given no fallback and is always replaced by
            // the treatment's group.
            networkTreatmentGroup = networkTreatment.getTreatmentGroup();
        }
    }
    protected GeneralConfig(JSONObject json) {
        this();

        if (json != null) {
            try {
                // A missing key throws; the error is logged, fields read before it keep their JSON
                // values, and later ones keep their defaults.
                realtimeInterval = json.getInt("GeneralConfig-RealtimeInterval");
                backgroundInterval = json.getInt("GeneralConfig-BackgroundInterval");
                sonarCheckOnButtonPress = json.getBoolean("CheckOnButtonPress");
                networkTreatmentGroup = json.getString("NetworkTreatmentGroup");
            } catch (JSONException e) {
                Log.e(TAG, "General Config Error " + e);
            }
        }
    }
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("GeneralConfig-RealtimeInterval", realtimeInterval);
            json.put("GeneralConfig-BackgroundInterval", backgroundInterval);
            json.put("CheckOnButtonPress", sonarCheckOnButtonPress);
            json.put("NetworkTreatmentGroup", networkTreatmentGroup);
        } catch (JSONException e) { }

        return json;
    }
}
