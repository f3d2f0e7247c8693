package com.amazon.mShop.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The localization picker shows the localization settings page, opened by a first start that could only guess
 * the customer's country (a device in Antarctica) and by the customer preferences link; the link's switch form
 * changes to a known marketplace and sends an unknown or beta one to the home. The guessed start is the first of
 * the JVM (cases by name): the guess is asked about once.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class, qualifiers = "en-rAQ")
public class LocalizationPickerStartTest {

    private static final String LINK = "com.amazon.mobile.shopping://www.amazon.com/customer-preferences/";

    private static void route(final Application application, final String url) {
        ShopKitProvider.getService(NavigationService.class).route(RoutingRequest.builder(application,
                RoutingRequest.RuleType.DEEPLINK).withUri(Uri.parse(url)).build());
    }

    private static String pageOfThePicker() {
        return shadowOf(FirstScreen.activity(StartupLocalizationSelectionActivity.class).getWebView()).getLastLoadedUrl();
    }

    @Test
    public void aGuessedFirstStartAndThePickerLinkShowTheLocalizationSettingsPage() {
        final Application application = FirstScreen.start();
        assertEquals("http://localhost:8080/localization-settings", pageOfThePicker());

        FirstScreen.activity(StartupLocalizationSelectionActivity.class).finish();
        route(application, LINK + "picker?ref=x");
        FirstScreen.openStarted(application);
        assertEquals("http://localhost:8080/localization-settings?ref=x", pageOfThePicker());
    }

    @Test
    public void theSwitchLinkChangesToAKnownMarketplaceAndSendsAnUnknownOrBetaOneHome() {
        final Application application = FirstScreen.start();
        final Localization localization = ShopKitProvider.getService(Localization.class);

        route(application, LINK + "switch?marketplace=UK&lang=en");
        assertEquals("UK en_GB", localization.getCurrentMarketplace().getDesignator() + " "
                + localization.getCurrentApplicationLocale());

        for (String marketplace : new String[]{"XX", "NG"}) {
            route(application, LINK + "switch?marketplace=" + marketplace + "&lang=en");
            final Intent home = shadowOf(application).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(marketplace, home.getStringExtra("marketplace"));
            assertEquals("UK", localization.getCurrentMarketplace().getDesignator());
        }
    }
}
