package com.amazon.mShop.core.features.cacheinvalidation;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Base of the configurations read from the runtime config service, which names a production and a
 * beta config for each of them.
 */
abstract class DynamicConfiguration {

    /**
     * @return The name of the beta config in a beta build of the app, else that of the production one.
     */
    String selectAppSpecificConfig(final String prodConfigName, final String betaConfigName) {
        return ShopKitProvider.getService(ApplicationInformation.class).isBetaVersion()
                ? betaConfigName : prodConfigName;
    }
}
