package com.amazon.mShop.menu.rdc.config;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * Whether, where and how often menu data is fetched from the network.
 */
public interface RemoteFetchConfig {

    /**
     * @return the minutes between two fetches
     */
    int getRemoteFetchInterval();

    boolean getShouldUseRemoteData();

    /**
     * @return the address menu data is fetched from
     */
    String getRemoteEndpoint(@Nonnull Marketplace marketplace, @Nonnull Locale locale);

    /**
     * @return the address of the given debug endpoint, or of the custom host for CUSTOM
     */
    String getDebugRemoteEndpoint(@Nonnull Marketplace marketplace, @Nonnull Locale locale,
            RDCConfig.RDCEndpoint endpoint, String customHost);
}
