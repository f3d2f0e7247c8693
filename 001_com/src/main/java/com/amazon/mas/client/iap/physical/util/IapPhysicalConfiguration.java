package com.amazon.mas.client.iap.physical.util;

import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.util.StringUtils;

import org.json.JSONObject;

import javax.inject.Inject;

/**
 * Configuration of physical purchases, read from the "iap" feature config on every call.
 */
public class IapPhysicalConfiguration {

    private final FeatureConfigLocator featureConfigLocator;

    private final IapConfig iapConfig;

    @Inject
    public IapPhysicalConfiguration(final FeatureConfigLocator featureConfigLocator) {
        this.featureConfigLocator = featureConfigLocator;
        this.iapConfig = new IapConfig(featureConfigLocator);
    }

    /**
     * The auth portal domain of a marketplace: the config's "marketPlaceToAuthPortalDomain" entry
     * for it, else the marketplace's origin domain.
     */
    public String marketPlaceToAuthPortalDomain(final String marketPlace) {
        if (!StringUtils.isBlank(marketPlace)) {
            final JSONObject domains = featureConfigLocator.getFeatureConfig("iap").getConfigurationData()
                    .optJSONObject("marketPlaceToAuthPortalDomain");
            if (domains != null && domains.has(marketPlace)) {
                return domains.optString(marketPlace);
            }
        }
        return iapConfig.marketPlaceToOriginDomain(marketPlace);
    }
}
