package com.amazon.mShop.storemodes.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.amazon.mShop.storemodes.configurations.fresh.StoreFreshConfigIN;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * The store modes service that the registry makes by the service map's name knows no store, so the
 * main screen's callers see no store mode; a store config's URLs enter and leave its store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreModesServiceImplTest {

    @Test
    public void registryMakesTheServiceWithNoStore() throws Exception {
        // The registry is process-wide and only the first registrations count: start from a new one.
        final Field registry = ShopKitProvider.class.getDeclaredField("sAppScopeRegistry");
        registry.setAccessible(true);
        final Object previous = registry.get(null);
        registry.set(null, null);
        try {
            ShopKitProvider.initServiceRegistry(ImmutableMap.of(
                    "com.amazon.mShop.storemodes.service.StoreModesService",
                    "com.amazon.mShop.storemodes.service.StoreModesServiceImpl"));
            final StoreModesService service = ShopKitProvider.getService(StoreModesService.class);
            final Context context = RuntimeEnvironment.getApplication();
            assertFalse(service.isStoreModesConfigPresent());
            assertFalse(service.handleURL("appx://fresh", context));
            assertFalse(service.handleURL("appx_store=exit", context));
            assertFalse(service.isStoreModesContext(context));
        } finally {
            registry.set(null, previous);
        }
    }

    @Test
    public void storeUrlsEnterAndLeaveTheStoreOfOneScreen() {
        final StoreModesServiceImpl service =
                new StoreModesServiceImpl(Collections.singletonList(new StoreFreshConfigIN()));
        final Context screen = new ContextWrapper(RuntimeEnvironment.getApplication());
        final Context other = new ContextWrapper(RuntimeEnvironment.getApplication());
        final String cart = "https://www.amazon.in/cart/localmarket?almBrandId=ctnow";

        assertTrue(service.willHandleURL("appx://fresh"));
        assertFalse(service.willHandleURL("https://www.amazon.in/gp/cart/view.html"));
        assertTrue(service.handleURL("appx://fresh", screen));
        assertTrue(service.isStoreModesContext(screen));
        assertFalse(service.isStoreModesContext(other));
        assertTrue(service.isStoreCart(screen, cart));
        assertFalse(service.isStoreCart(other, cart));

        assertTrue(service.handleURL("https://www.amazon.in/gp/cart/view.html", screen));
        assertFalse(service.isStoreModesContext(screen));
        assertTrue(service.handleURL("appx://fresh", screen));
        assertTrue(service.handleURL("https://www.amazon.in/?appx_store=exit", screen));
        assertFalse(service.isStoreModesContext(screen));
    }
}
