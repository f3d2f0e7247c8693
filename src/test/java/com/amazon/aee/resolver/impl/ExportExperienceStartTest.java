package com.amazon.aee.resolver.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.aee.resolver.api.ExportExperienceMarketplaceConfiguration;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class ExportExperienceStartTest {

    @Test
    public void theServiceTellsWhichMarketplacesOfferInternationalShopping() throws Exception {
        FirstScreen.start();
        final ExportExperienceMarketplaceConfiguration configuration =
                ShopKitProvider.getService(ExportExperienceMarketplaceConfiguration.class);
        final Localization localization = ShopKitProvider.getService(Localization.class);

        assertTrue(configuration.isAisSupportedMarketplace(localization.getMarketplaceForDesignator("US")));
        // France ships abroad only with its weblab on, and the weblabs start in control.
        assertFalse(configuration.isAisSupportedMarketplace(localization.getMarketplaceForDesignator("FR")));
        assertFalse(configuration.isAisSupportedMarketplace((Marketplace) null));
    }
}
