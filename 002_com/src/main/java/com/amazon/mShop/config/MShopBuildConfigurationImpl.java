package com.amazon.mShop.config;

import com.amazon.core.services.applicationinformation.DistributionChannel;
import com.amazon.mShop.android.BuildConfig;

/**
 * The build configuration of this app, read from its generated build constants. Loaded by name.
 */
public class MShopBuildConfigurationImpl implements MShopBuildConfiguration {

    @Override
    public boolean isDebuggable() {
        return com.amazon.mShop.android.lib.BuildConfig.DEBUG;
    }

    @Override
    public DistributionChannel getDistributionChannel() {
        return BuildConfig.DISTRIBUTION_CHANNEL;
    }
}
