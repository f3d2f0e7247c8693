package com.amazon.mShop.font.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.font.api.FontService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.marketplace.SwitchMarketplaceRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/**
 * The registered font service keeps the app's Ember typeface in an English store, and draws with the system
 * typeface once the app is in a store that its marketplace condition lists (here the United Arab Emirates), even
 * in English.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class, qualifiers = "en-rUS")
public class FontServiceStartTest {

    @Test
    public void theEmberTypefaceGivesWayToTheSystemOneInTheEmiratesStore() throws Exception {
        FirstScreen.start();
        final Typeface ember = Typeface.create("amazonember_rg", Typeface.BOLD);
        final FontService fontService = ShopKitProvider.getService(FontService.class);
        assertSame(ember, fontService.adjustTypeface(ember));

        final Localization localization = ShopKitProvider.getService(Localization.class);
        localization.switchMarketplace(new SwitchMarketplaceRequest.Builder()
                .marketplace(localization.getMarketplaceForObfuscatedId("A2VIGQ35RCS4UG"))
                .locale(new Locale("en", "AE")).build());
        assertEquals("A2VIGQ35RCS4UG", localization.getCurrentMarketplace().getObfuscatedId());
        final Typeface adjusted = fontService.adjustTypeface(ember);
        assertNotSame(ember, adjusted);
        assertEquals(Typeface.BOLD, adjusted.getStyle());
    }
}
