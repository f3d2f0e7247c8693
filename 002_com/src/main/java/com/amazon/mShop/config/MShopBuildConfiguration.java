package com.amazon.mShop.config;

import com.amazon.core.services.applicationinformation.DistributionChannel;

/**
 * How this build of the app was made: whether it can be debugged, and the channel it is published through.
 */
public interface MShopBuildConfiguration {

    boolean isDebuggable();

    DistributionChannel getDistributionChannel();
}
