package com.amazon.mobile.notifications.spear.policy;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.Map;

/**
 * Reads the reporting policy from a notification's metadata, where it stands under "policy", e.g.
 * {"policy": {"events": ["CLICKED", "DISMISSED"]}}. A notification without a policy, or with one
 * that can't be read, reports no event.
 */
public class PFEPolicyExtractor {
    static final String POLICY_KEY = "policy";
    private static final String TAG = PFEPolicyExtractor.class.getSimpleName();

    private final Gson mGson;

    public PFEPolicyExtractor(Gson gson) {
        mGson = gson;
    }

    public PFEReportingPolicy extractPolicy(Map<String, JsonElement> metadata) {
        JsonElement policyJson = metadata.get(POLICY_KEY);
        if (policyJson == null || !policyJson.isJsonObject()) {
            return PFEReportingPolicy.empty();
        }
        try {
            return mGson.fromJson(policyJson, PFEReportingPolicy.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "Caught exception while deserializing the reporting policy", e);
            return PFEReportingPolicy.empty();
        }
    }
}
