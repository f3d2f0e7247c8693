/*
 * Starts the app through its first screen, then builds the web gateway activity from an intent
 * that carries the gateway URL and a source-of-origin extra. It checks four things: the activity
 * counts as a gateway context, it hosts a GatewayMigrationFragment loaded with that URL, and the
 * shared GatewayFragmentGenerator singleton has recorded the origin.
 */
package com.amazon.mShop.home.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.WebUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The web gateway screen, opened once the first screen shows, with the extras that its code reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class GatewayScreensTest {

    @Test
    public void theGatewayShowsTheHomePageThatItsIntentNamesAndKeepsItsOrigin() {
        // The application returned by the first screen is the context that the start intent below
        // is built against.
        final Application application = FirstScreen.start();
        final String home = ActivityUtils.getHTMLGatewayUrl(null);
        final Intent intent = ActivityUtils.getStartWebActivityIntent(application,
                MShopWebGatewayMigrationActivity.class, home, -1).putExtra("SOURCE_OF_ORIGIN", "home_tab");

        final MShopWebGatewayMigrationActivity gateway =
                Robolectric.buildActivity(MShopWebGatewayMigrationActivity.class, intent).setup().get();

        assertTrue(WebUtils.isGatewayContext(gateway));
        assertTrue(gateway.getFragment() instanceof GatewayMigrationFragment);
        assertEquals(home, ((GatewayMigrationFragment) gateway.getFragment()).getUrl());
        // The origin is read from the generator singleton, not from the activity, so the extra has
        // to pass from the intent into that shared state during setup.
        assertEquals("home_tab", GatewayFragmentGenerator.getInstance().getSourceOfOrigin());
    }
}
