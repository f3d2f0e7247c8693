/*
 * Pairs each version of the AB deeplink URL config with its JSON file name, numeric version and
 * raw resource id. Of these, only the resource id is exposed, through getResId.
 */
package com.amazon.mShop.AB.model;

import com.amazon.mShop.AB.R;

public enum ABDeeplinkConfigDetails {
    AB_DEEPLINK_CONFIG_LIVE_VERSION("ab_url_config.json", 1, R.raw.ab_url_config),
    AB_DEEPLINK_CONFIG_NEW_VERSION("ab_url_config_v2.json", 2, R.raw.ab_url_config_v2);

    private String ABDeeplinkURLConfigType;
    private Integer configVersion;
    private Integer configResource;

    ABDeeplinkConfigDetails(String ABDeeplinkURLConfigType, Integer configVersion, Integer configResource) {
        this.ABDeeplinkURLConfigType = ABDeeplinkURLConfigType;
        this.configVersion = configVersion;
        this.configResource = configResource;
    }

    public Integer getResId() {
        return configResource;
    }
}
