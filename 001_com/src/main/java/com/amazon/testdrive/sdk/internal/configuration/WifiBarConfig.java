/*
 * Holds wifi signal-bar check settings: a bar count, how many samples to take and the milliseconds
 * between samples. Treatment keys override the defaults of 0, 1 and 10, and the JSON constructor
 * reads back the keys that toJson writes.
 */
package com.amazon.testdrive.sdk.internal.configuration;

import android.util.Log;

import com.amazon.gamelab.api.Treatment;
import com.amazonaws.services.testdrive.model.FleetContactsPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiBarConfig {
    public int numBars = 0;
    public int numSamples = 1;
    public int timeBetweenSamples = 10;

    protected WifiBarConfig() {}
    protected WifiBarConfig(Treatment networkTreatment, FleetContactsPolicy fcp) {
        this();

        if (networkTreatment != null) {
            // Each lookup passes the current default as its fallback.
            numBars = networkTreatment.getInt("WifiNumberOfBars", numBars);
            numSamples = networkTreatment.getInt("WifiNumSamples", numSamples);
            timeBetweenSamples = networkTreatment.getInt("WifiSampleTimeMSec", timeBetweenSamples);
        }
    }
    protected WifiBarConfig(JSONObject json) {
        this();

        if (json != null) {
            try {
                // Keys are read in order; a missing key throws and is logged, leaving that field
                // and later ones at their defaults.
                numBars = json.getInt("WifiNumberOfBars");
                numSamples = json.getInt("WifiNumSamples");
                timeBetweenSamples = json.getInt("WifiSampleTimeMSec");
            } catch (JSONException e) {
                Log.e("WifiBarConfig", "WifiBarConfig Error", e);
            }
        }
    }
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("WifiNumberOfBars",numBars);
            json.put("WifiNumSamples", numSamples);
            json.put("WifiSampleTimeMSec", timeBetweenSamples);
        } catch (JSONException e) { }

        return json;
    }
}
