/*
 * Starts the full shopping application and checks the export-experience rules end to end. The
 * first test checks which marketplaces and destination countries the configuration service reports
 * as supporting international shopping. The second checks that an address-change broadcast, sent
 * once the app is ready for user interaction, picks the config domains stored on the device and
 * reopens a deep link that was waiting for a marketplace change. Both tests reach their services
 * through ShopKitProvider after FirstScreen.start has brought the app up.
 */
package com.amazon.aee.resolver.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.aee.resolver.api.ExportExperienceMarketplaceConfiguration;
import com.amazon.aee.resolver.impl.constants.MarketplaceConfig;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.mShop.startup.AppStartTimeline;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class ExportExperienceStartTest {

    @Test
    public void theServiceTellsWhichMarketplacesOfferInternationalShopping() throws Exception {
        // The app is started first so the services below are looked up from the running
        // application.
        FirstScreen.start();
        final ExportExperienceMarketplaceConfiguration configuration =
                ShopKitProvider.getService(ExportExperienceMarketplaceConfiguration.class);
        final Localization localization = ShopKitProvider.getService(Localization.class);

        assertTrue(configuration.isAisSupportedMarketplace(localization.getMarketplaceForDesignator("US")));
        // France ships abroad only with its weblab on, and the weblabs start in control.
        assertFalse(configuration.isAisSupportedMarketplace(localization.getMarketplaceForDesignator("FR")));
        // A null marketplace is answered false rather than raising an error.
        assertFalse(configuration.isAisSupportedMarketplace((Marketplace) null));
        // The UAE store ships to Saudi Arabia, and to Jordan only with its weblab on.
        assertTrue(MarketplaceConfig.isAisSupportedDestinationCountry("AE", "SA"));
        assertFalse(MarketplaceConfig.isAisSupportedDestinationCountry("AE", "JO"));
    }

    @Test
    public void anAddressChangeOnceTheAppIsReadyDecidesTheStoreAndOpensTheLinkThatWaitedForIt() {
        final Application application = FirstScreen.start();
        // The app is marked ready for user interaction before the link is registered and the
        // address changes.
        AppStartTimeline.fireReadyForUserInteraction();
        final Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.amazon.com/dp/B000000001"));
        // Registers the link to be opened when a marketplace change arrives. The check below shows
        // the listener is removed after the first change.
        PublicURLProcessor.registerMarketplaceChangeListener(link);

        // The US store does not export to its own territories, but it does to Germany.
        changeAddress(application, "AS");
        // The territory address leaves the current config domain on the retail site.
        assertEquals("retailwebsite", EEResolverPublicUtils.readConfigDomainFromDeviceStorage(application, "aisCurrentConfigDomain"));
        assertFalse(PublicURLProcessor.hasAddressChangeListener());
        Intent started;
        // The app may start other activities before the link, so started activities are drained
        // until one carries the link's URI. If none does, started ends up null and the next line
        // fails with a NullPointerException rather than an assertion.
        do {
            started = Shadows.shadowOf(application).getNextStartedActivity();
        } while (started != null && !link.getData().equals(started.getData()));
        assertEquals(link.getData(), started.getData());

        // A German address moves the current domain to exports, while the origin domain still
        // records the retail site.
        changeAddress(application, "DE");
        assertEquals("exports", EEResolverPublicUtils.readConfigDomainFromDeviceStorage(application, "aisCurrentConfigDomain"));
        assertEquals("retailwebsite", EEResolverPublicUtils.readConfigDomainFromDeviceStorage(application, "aisOriginConfigDomain"));
    }

    /**
     * The broadcast is sent synchronously, so the receivers have acted before the caller reads
     * device storage.
     */
    private static void changeAddress(final Application application, final String countryCode) {
        LocalBroadcastManager.getInstance(application).sendBroadcastSync(
                new Intent("com.amazon.mShop.packard.GLOW_ADDRESS_CHANGE").putExtra("currentCountryCode", countryCode));
    }
}
