/*
 * Keeps the process-wide network-check configuration as six static config objects, each starting
 * at its class defaults. One configure overload rebuilds all six from a treatment and a
 * ServiceParametersResult's fleet contacts policy. The other rebuilds them from a JSON string
 * shaped like toJson's output, so a saved configuration can be restored. The getters return the
 * stored instances directly, so callers see whatever the last configure installed, and writes to
 * those public fields reach every reader. The file also reads experiment names from the result and
 * defines lenient enum parsing used by the config classes.
 */
package com.amazon.testdrive.sdk.internal.configuration;

import android.util.Log;

import com.amazon.gamelab.api.Treatment;
import com.amazonaws.services.testdrive.model.FleetContactsPolicy;
import com.amazonaws.services.testdrive.model.ServiceParametersResult;

import org.json.JSONException;
import org.json.JSONObject;

public class TestDriveServiceConfiguration {
    private static String TAG = TestDriveServiceConfiguration.class.getSimpleName();

    /**
     * These defaults apply until one of the configure methods runs.
     */
    private static GeneralConfig generalConfig = new GeneralConfig();
    private static SonarPingConfig sonarPingConfig = new SonarPingConfig();
    private static SonarBandwidthConfig sonarBandwidthConfig = new SonarBandwidthConfig();
    private static WifiBarConfig wifiBarConfig = new WifiBarConfig();
    private static WifiConfig wifiConfig = new WifiConfig();
    private static ThroughputConfig throughputConfig = new ThroughputConfig();

    /**
     * Returns the "networkExperiment" entry, or null when the result has no streaming client
     * parameters or the map lacks that key.
     */
    static public String getGamelabNetworkExperimentName(ServiceParametersResult result){
      //checks if the streaming client parameters exist before looking up the network experiment
        if (result.getStreamingClientParameters() != null){
          return result.getStreamingClientParameters().get("networkExperiment");
        }
        return null;
    }

    static public String getGamelabEnableExperimentName(ServiceParametersResult result){
      //checks if the streaming client parameters exist before looking up the enablement experiment
        if (result.getStreamingClientParameters() != null){
          return result.getStreamingClientParameters().get("enablementExperiment");
        }
        return null;
    }

    /**
     * All six objects are built from the same two inputs; the treatment and the policy may each be
     * null, because every constructor checks for null before reading.
     */
    static public void configure(Treatment networkTreatment, ServiceParametersResult result) {
        FleetContactsPolicy fcp = result.getFleetContactsPolicy();
        generalConfig = new GeneralConfig(networkTreatment, fcp);
        sonarPingConfig = new SonarPingConfig(networkTreatment, fcp);
        sonarBandwidthConfig = new SonarBandwidthConfig(networkTreatment, fcp);
        wifiBarConfig = new WifiBarConfig(networkTreatment, fcp);
        wifiConfig = new WifiConfig(networkTreatment, fcp);
        throughputConfig = new ThroughputConfig(networkTreatment, fcp);        
    }

    /**
     * Sections are read in turn; if the string doesn't parse or a section is missing, the
     * exception is logged, sections already rebuilt keep their new objects, and later ones keep
     * their previous objects.
     */
    static public void configure(String json) {
        try {
            JSONObject networkConfiguration = new JSONObject(json);
            generalConfig = new GeneralConfig(networkConfiguration.getJSONObject("GeneralConfig"));
            sonarPingConfig = new SonarPingConfig(networkConfiguration.getJSONObject("SonarPingConfig"));
            sonarBandwidthConfig = new SonarBandwidthConfig(networkConfiguration.getJSONObject("SonarBandwidthConfig"));
            wifiBarConfig = new WifiBarConfig(networkConfiguration.getJSONObject("WifiBarConfig"));
            wifiConfig = new WifiConfig(networkConfiguration.getJSONObject("WifiConfig"));
            throughputConfig = new ThroughputConfig(networkConfiguration.getJSONObject("ThroughputConfig"));
        } catch (JSONException e) {
            Log.e(TAG, "TestDriveServiceConfiguration Error", e);
        }
    }

    /**
     @return general configuration settings
     */
    static public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }
    /**
     @return configuration settings for the Buoy ping checks
     */
    static public SonarPingConfig getSonarPingConfig() {
        return sonarPingConfig;
    }

    /**
     @return configuration settings for the Buoy bandwidth checks
     */
    static public SonarBandwidthConfig getSonarBandwidthConfig() {
        return sonarBandwidthConfig;
    }

    /**
     @return configuration settings for the WifiBar checks
     */
    static public WifiBarConfig getWifiBarConfig() {
        return wifiBarConfig;
    }

    /**
     @return configuration settings for the Wifi checks
     */
    static public WifiConfig getWifiConfig() {
        return wifiConfig;
    }

    /**
     @return configuration settings for the Throughput checks
     */
    static public ThroughputConfig getThroughputConfig() {
        return throughputConfig;
    }


    public enum WifiVisibility {
        VISIBLE, HIDDEN, EITHER;

        /**
         * Upper-cases the name before matching, so "hidden" gives HIDDEN; null or an unknown name
         * such as "none" returns defaultValue.
         */
        public static WifiVisibility safeValueOf(String value, WifiVisibility defaultValue) {
            if (value != null) {
                try {
                    defaultValue = WifiVisibility.valueOf(value.toUpperCase());
                } catch (IllegalArgumentException e) {
                    //Ignore exception, return default value
                }
            }
            return defaultValue;
        }
    }

    /**
     * Requirements for Wifi Security
     */
    public enum WifiSecurity {
        OPEN, SECURE, EITHER;

        /**
         * Same lenient parse as WifiVisibility: "open" gives OPEN, and anything unrecognized
         * returns defaultValue.
         */
        public static WifiSecurity safeValueOf(String value, WifiSecurity defaultValue) {
            if (value != null) {
                try {
                    defaultValue = WifiSecurity.valueOf(value.toUpperCase());
                } catch (IllegalArgumentException e) {
                    //Ignore exception, return default value
                }
            }
            return defaultValue;
        }
    }

    public enum AggregationOperator {
        MAX, MIN, AVG;

        /**
         * The ping and bandwidth configs pass their current operator as defaultValue, so a bad
         * string leaves it unchanged.
         */
        public static AggregationOperator safeValueOf(String value, AggregationOperator defaultValue) {
            if (value != null) {
                try {
                    defaultValue = AggregationOperator.valueOf(value.toUpperCase());
                } catch (IllegalArgumentException e) {
                    //Ignore exception, return default value
                }
            }
            return defaultValue;
        }
    }


    /**
     * Writes each config under the section name that configure(String) reads, so passing this
     * JSON's string form back to configure restores the same values.
     */
    static public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("GeneralConfig", generalConfig.toJson());
            json.put("SonarPingConfig", sonarPingConfig.toJson());
            json.put("SonarBandwidthConfig", sonarBandwidthConfig.toJson());
            json.put("WifiBarConfig", wifiBarConfig.toJson());
            json.put("WifiConfig", wifiConfig.toJson());
            json.put("ThroughputConfig", throughputConfig.toJson());
        } catch (JSONException e) { }

        return json;
    }


}
