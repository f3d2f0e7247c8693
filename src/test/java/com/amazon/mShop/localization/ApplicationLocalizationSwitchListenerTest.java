/*
 * Checks the application-level marketplace switch listener. It starts the intent a switch carries
 * only once the switch has finished, not while it is still under way. It starts nothing when there
 * is no intent. It compares as greater than a listener without a priority.
 */
package com.amazon.mShop.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.impl.MarketplaceImpl;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplicationLocalizationSwitchListenerTest {

    @Test
    public void aSwitchStartsTheActivityItCarriesAfterTheOtherListeners() {
        final Application app = RuntimeEnvironment.getApplication();
        final ApplicationLocalizationSwitchListener listener = new ApplicationLocalizationSwitchListener(app);
        final Marketplace us = MarketplaceImpl.builder().setObfuscatedId("US1").setDesignator("US").setPrimaryLocale("en_US").build();
        final Marketplace de = MarketplaceImpl.builder().setObfuscatedId("DE1").setDesignator("DE").setPrimaryLocale("de_DE").build();
        final Intent relaunch = new Intent(Intent.ACTION_VIEW).setClassName(app, "com.amazon.mShop.publicurl.PublicURLActivity");

        // Only the "switching" half of the switch has run so far, so no activity may have started
        // yet.
        listener.onMarketplaceSwitching(us, Locale.US, de, Locale.GERMANY, relaunch);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        // The listener starts the activity from the application context, not from an activity.
        // Android requires FLAG_ACTIVITY_NEW_TASK for such a start, and the assertion below checks
        // that the flag was added.
        listener.onMarketplaceSwitched(us, Locale.US, de, Locale.GERMANY, relaunch);
        final Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(relaunch.getComponent(), started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A finished switch with a null intent must start nothing and must not fail.
        listener.onMarketplaceSwitched(de, Locale.GERMANY, us, Locale.US, null);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        final MarketplaceSwitchListener other = new MarketplaceSwitchListener() {
            @Override
            public void onMarketplaceSwitching(Marketplace m, Locale l, Marketplace n, Locale k, Intent i) {
            }

            @Override
            public void onMarketplaceSwitched(Marketplace m, Locale l, Marketplace n, Locale k, Intent i) {
            }
        };
        // A plain listener has no priority of its own. A result above zero puts this listener
        // after it when listeners are sorted, which is the order the test name expects.
        assertTrue(listener.compareTo(other) > 0);
    }
}
