/*
 * Pairs a non-blank feature name with that feature's JSON settings. A blank name throws
 * IllegalArgumentException, and null data becomes a new empty JSONObject, so getConfigurationData
 * never returns null.
 */
package com.amazon.mas.client.featureconfig;

import com.amazon.logging.Logger;
import com.amazon.mas.util.StringUtils;

import org.json.JSONObject;

/**
 * Simple wrapper class around the JSON feature configuration data returned from the backend
 */
public class FeatureConfig {
    private static final Logger LOG = Logger.getLogger(FeatureConfig.class);

    private final String featureName;
    private final JSONObject data;

    public FeatureConfig(final String featureName, final JSONObject dataIn) {
        if (StringUtils.isBlank(featureName)) {
            throw new IllegalArgumentException("featureName");
        }

        if (dataIn == null) {
            data = new JSONObject();
        } else {
            data = dataIn;
        }
        this.featureName = featureName;
        LOG.d("Feature config name " + featureName + "  Data " + data);
    }

    public JSONObject getConfigurationData() {
        // Returns the held object itself, so a caller's changes show in later reads from the same
        // FeatureConfig.
        return data;
    }
}
