/*
 * Guava predicate that keeps a marketplace when it has no beta weblab, or when the injected weblab
 * manager reports treatment T1 for it.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.marketplace;

import android.text.TextUtils;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.impl.weblab.WeblabManager;
import com.google.common.base.Predicate;

public class EnabledMarketplacesFilter implements Predicate<Marketplace>
{
    private final WeblabManager mWeblabManager;

    public EnabledMarketplacesFilter(final WeblabManager weblabManager)
    {
        mWeblabManager = weblabManager;
    }

    /**
     * Short-circuiting means the treatment is looked up and recorded only for a non-empty weblab
     * name; a treatment such as "C" yields false.
     */
    @Override
    public boolean apply(final Marketplace marketplace)
    {
        final String marketplaceWeblab = marketplace.getBetaMarketplaceWeblab();

        // Marketplaces without a beta weblab are always enabled; others only under treatment T1.
        return TextUtils.isEmpty(marketplaceWeblab) || "T1".equals(mWeblabManager.recordAndGetTreatmentByName(marketplaceWeblab));
    }
}
