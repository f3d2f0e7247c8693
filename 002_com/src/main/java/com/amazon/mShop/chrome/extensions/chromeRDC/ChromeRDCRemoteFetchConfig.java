/*
 * Supplies the remote fetch settings for the chrome tree. Endpoint building is delegated to a
 * NavMenuRemoteFetchConfig made for tree "chrome" and group "mshopAppnavAndroid". The fetch
 * interval and the choice to use remote data are fixed values.
 */
package com.amazon.mShop.chrome.extensions.chromeRDC;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.menu.platform.config.NavMenuRemoteFetchConfig;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.config.RemoteFetchConfig;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * The ChromeRDCRemoteFetchConfig is used to provide an endpoint for remote RDC fetching
 */
public class ChromeRDCRemoteFetchConfig implements RemoteFetchConfig {
    @Nonnull
    private final String linkTreeTreeName = "chrome";

    @Nonnull
    private final String linkTreeGroupName = "mshopAppnavAndroid";

    private RemoteFetchConfig linkTreeFetchConfig;

    public ChromeRDCRemoteFetchConfig() {
        // The delegate is built once here, so both endpoint methods use the same tree and group
        // names.
        linkTreeFetchConfig = new NavMenuRemoteFetchConfig(linkTreeTreeName, linkTreeGroupName);
    }

    @Override
    public int getRemoteFetchInterval() {
        // A constant 3600 is returned on every call.
        return 3600;
    }

    @Override
    public boolean getShouldUseRemoteData() {
        // Returning true unconditionally means remote data is requested regardless of marketplace
        // or locale.
        return true;
    }

    @Override
    public String getRemoteEndpoint(@Nonnull Marketplace marketplace, @Nonnull Locale locale) {
        // The constructor assigns a new delegate, so the null branch is not reached unless the
        // field is replaced. Otherwise the endpoint comes straight from the delegate for the given
        // marketplace and locale.
        return linkTreeFetchConfig != null ? linkTreeFetchConfig.getRemoteEndpoint(marketplace, locale) : null;
    }

    @Override
    public String getDebugRemoteEndpoint(@Nonnull Marketplace marketplace, @Nonnull Locale locale, RDCConfig.RDCEndpoint endpoint, String customHost) {
        // Debug endpoint, endpoint choice and custom host are passed through to the delegate
        // unchanged.
        return linkTreeFetchConfig != null ? linkTreeFetchConfig.getDebugRemoteEndpoint(marketplace, locale, endpoint, customHost) : null;
    }
}
