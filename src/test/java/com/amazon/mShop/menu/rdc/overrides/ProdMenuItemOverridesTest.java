/*
 * Checks that the production menu overrides drop the notifications item unless a
 * NotificationHubService can be found. Each test clears ShopKitProvider's static app registry by
 * reflection before it runs and puts the saved one back after, so the first menu pass sees no
 * registry. The test then installs a registry holding a stub hub service and runs the pass again
 * on a new page of the same items.
 */
package com.amazon.mShop.menu.rdc.overrides;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.mShop.menu.rdc.model.RawData;
import com.amazon.mShop.menu.rdc.model.RawItem;
import com.amazon.mShop.menu.rdc.model.RawPage;
import com.amazon.mShop.menu.rdc.model.RawProperty;
import com.amazon.mShop.menu.rdc.processor.OverrideProcessor;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProdMenuItemOverridesTest {

    /**
     * A stub hub: badging is never required and launching does nothing. It is named in the
     * registry by its class name.
     */
    public static class TestNotificationHubService implements NotificationHubService {
        @Override
        public boolean isBadgingRequired() {
            return false;
        }

        @Override
        public void launchNotificationHubActivity(android.app.Activity activity) {
        }
    }

    private Object mAppRegistry;

    @Before
    public void setUp() throws Exception {
        mAppRegistry = appRegistryField().get(null);
        // Setting the field to null leaves ShopKitProvider with no app registry until the test
        // creates one.
        appRegistryField().set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Restores the saved registry so later tests in the same run see the app's.
        appRegistryField().set(null, mAppRegistry);
    }

    private static Field appRegistryField() throws NoSuchFieldException {
        final Field field = ShopKitProvider.class.getDeclaredField("sAppScopeRegistry");
        field.setAccessible(true);
        return field;
    }

    /**
     * An item carrying only its itemId and no conditions.
     */
    private static RawItem item(final String itemId) {
        final RawData data = new RawData();
        data.put("itemId", new RawProperty(itemId));
        return new RawItem(data, null);
    }

    /**
     * Runs OverrideProcessor with the overrides ProdMenuItemOverrides provides, over a new page
     * holding the items in the given order.
     */
    private static RawPage processedMenu(final RawItem... items) {
        final RawPage page = new RawPage(new ArrayList<>(Arrays.asList(items)));
        return new OverrideProcessor().process(page, new ProdMenuItemOverrides().getOverrides());
    }

    @Test
    public void theNotificationsItemShowsOnlyWithANotificationHub() throws Exception {
        // No service registry: no notification hub service.
        final RawItem notifications = item("notifications");
        final RawItem home = item("home");
        assertEquals(Collections.singletonList(home), processedMenu(notifications, home).getRawItems());

        final Map<String, String> services = ImmutableMap.of(
                NotificationHubService.class.getName(), TestNotificationHubService.class.getName());
        ShopKitProvider.initServiceRegistry(services);
        // With the hub service registered, both items stay, in their given order.
        assertEquals(Arrays.asList(notifications, home), processedMenu(notifications, home).getRawItems());
    }
}
