/*
 * Wraps Localization and Weblabs to supply marketplace identifiers and weblab treatments.
 */
package com.amazon.mShop.httpUrlDeepLink;

import android.net.Uri;

import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.shopkit.service.localization.Localization;

public class InstantBounceBackUtilsEnvironmentProvider {
    private final Localization localization;

    public InstantBounceBackUtilsEnvironmentProvider(Localization localization) {
        this.localization = localization;
    }

    /**
     * Returns null when no marketplace matches the URI, so callers must handle null instead of the
     * exception.
     */
    public String getMarketplaceId(final Uri uri){
        try {
            return localization.getMarketplaceForUri(uri).getObfuscatedId();
        }
        catch(final MarketplaceNotFoundException e){
            return null;
        }
    }

    /**
     * Unlike getMarketplaceId, nothing is caught here, so any exception from the lookup reaches
     * the caller.
     */
    public String getCurrentMarketplaceId() {
        return localization.getCurrentMarketplace().getObfuscatedId();
    }

    public String getWeblabTreatment(final int weblabId) {
        return Weblabs.getWeblab(weblabId).getTreatment();
    }
}
