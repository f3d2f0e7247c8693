/*
 * Holds the Wi-Fi requirements (allowed security, allowed visibility and a minimum speed in Mbps)
 * and fills them from either an experiment treatment or a JSON object, writing them back as JSON
 * under the same three keys. Each parsing constructor first runs the default one, so the fields
 * start at EITHER, EITHER and 0, and only values that are read overwrite them.
 */
package com.amazon.testdrive.sdk.internal.configuration;

import android.util.Log;

import com.amazon.gamelab.api.Treatment;
import com.amazonaws.services.testdrive.model.FleetContactsPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiConfig {
    private static final TestDriveServiceConfiguration.WifiSecurity DEFAULT_SECURITY = TestDriveServiceConfiguration.WifiSecurity.EITHER;
    private static final TestDriveServiceConfiguration.WifiVisibility DEFAULT_VISIBILITY = TestDriveServiceConfiguration.WifiVisibility.EITHER;
    public TestDriveServiceConfiguration.WifiSecurity requiredSecurity = DEFAULT_SECURITY;
    public TestDriveServiceConfiguration.WifiVisibility requiredVisibility = DEFAULT_VISIBILITY;
    public int minSpeed = 0;

    // Defaults
    protected WifiConfig() {}

    /**
     * Each treatment lookup is given the current field as its fallback, so an absent setting keeps
     * its default; the FleetContactsPolicy argument is not read.
     */
    protected WifiConfig(Treatment networkTreatment, FleetContactsPolicy fcp) {
        this();
        if (networkTreatment != null) {
            requiredSecurity = TestDriveServiceConfiguration.WifiSecurity.safeValueOf(networkTreatment.getString("NetworkSecurityAllowance", null), requiredSecurity);
            requiredVisibility = TestDriveServiceConfiguration.WifiVisibility.safeValueOf(networkTreatment.getString("WifiVisibilityAllowance", null), requiredVisibility);
            minSpeed = networkTreatment.getInt("MinWifiSpeedMbps", minSpeed);
        }
    }

    /**
     * JSONObject.getString and getInt throw when a key is missing, so fields before the failing
     * key keep their parsed values and later ones keep defaults: with only MinWifiSpeedMbps
     * missing, security and visibility are set and minSpeed stays 0.
     */
    protected WifiConfig(JSONObject json) {
        this();
        if (json != null) {
            try {
                requiredSecurity = TestDriveServiceConfiguration.WifiSecurity.safeValueOf(json.getString("NetworkSecurityAllowance"), requiredSecurity);
                requiredVisibility = TestDriveServiceConfiguration.WifiVisibility.safeValueOf(json.getString("WifiVisibilityAllowance"), requiredVisibility);
                minSpeed = json.getInt("MinWifiSpeedMbps");
            } catch (JSONException je) {
                Log.e("WifiConfig", "WifiConfig Error", je);
            }
        }
    }

    /** Returns a JSON Object which will parse back in the constructor. */
    public JSONObject toJson() {
        // The keys match what the JSON constructor reads, so the output round-trips through it.
        JSONObject json = new JSONObject();
        
        try {
            json.put("NetworkSecurityAllowance", requiredSecurity.toString());
            json.put("WifiVisibilityAllowance", requiredVisibility.toString());
            json.put("MinWifiSpeedMbps", minSpeed);
        } catch(JSONException e) {}

        return json;
    }
}
