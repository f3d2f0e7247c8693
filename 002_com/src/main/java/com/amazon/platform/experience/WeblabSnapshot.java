/*
 * Captures the accessed weblab treatments when an instance is created and later writes them as a
 * "weblabs" array of name/treatment objects.
 */
package com.amazon.platform.experience;

import com.amazon.mShop.weblab.AccessTrackingWeblab;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The treatments of the weblabs that the app had read when an interaction began.
 */
final class WeblabSnapshot {

    /**
     * Fetched once, during construction, not when produce runs.
     */
    private final Map<String, String> mTreatments = AccessTrackingWeblab.getAccessedWeblabs();

    void produce(JSONObject json) throws JSONException {
        final JSONArray jsonWeblabs = new JSONArray();
        for (Map.Entry<String, String> weblab : mTreatments.entrySet()) {
            final JSONObject jsonWeblab = new JSONObject();
            jsonWeblab.put("name", weblab.getKey());
            jsonWeblab.put("treatment", weblab.getValue());
            jsonWeblabs.put(jsonWeblab);
        }
        json.put("weblabs", jsonWeblabs);
    }
}
