/*
 * Tests the store modes config manager and service against the stores configured for each
 * marketplace and locale. One test maps a marketplace and locale to the config class found under
 * each store name. Another checks which URLs the service will handle, first with no store open and
 * then with a US store set as current. The last checks that only a context wrapping the store
 * activity counts as a store context and can match that store's cart link. The manager is a
 * singleton whose current store persists, so the @After method clears it.
 */
package com.amazon.mShop.storemodes.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.amazon.mShop.storemodes.StoreModesActivity;
import com.amazon.mShop.storemodes.config.StoreModesConfigManager;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.mShop.storemodes.configurations.bond.StoreBondConfigUS;
import com.amazon.mShop.storemodes.configurations.fresh.StoreFreshConfigJP;
import com.amazon.mShop.storemodes.configurations.fresh.StoreFreshConfigUK;
import com.amazon.mShop.storemodes.configurations.fresh.StoreFreshConfigUS;
import com.amazon.mShop.storemodes.configurations.fresh.StoreFreshConfigUSesUS;
import com.amazon.mShop.storemodes.configurations.life.StoreLifeConfigJP;
import com.amazon.mShop.storemodes.configurations.morrisons.StoreMorrisonsConfigUK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The stores of a marketplace and language, and the links that enter and leave them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreModesServiceImplTest {

    @After
    public void noStoreIsOpen() {
        // The current store lives in the singleton. If it were left set, willHandleURL and the
        // context checks would answer differently in later tests.
        StoreModesConfigManager.getInstance().setCurrentStoreConfig(null);
    }

    @Test
    public void aMarketplaceHasTheStoresThatItsConfigClassesName() {
        final StoreModesConfigManager configs = StoreModesConfigManager.getInstance();
        // The same US marketplace gives a different Fresh config for a Spanish locale than for
        // Locale.US, so the locale takes part in the choice.
        assertEquals(StoreFreshConfigUSesUS.class, storeOf(configs.getStoreConfigs("US", new Locale("es", "US")), "amazon_fresh"));
        assertEquals(StoreFreshConfigUS.class, storeOf(configs.getStoreConfigs("US", Locale.US), "amazon_fresh"));
        final List<StoreConfig> uk = configs.getStoreConfigs("UK", Locale.UK);
        assertEquals(StoreFreshConfigUK.class, storeOf(uk, "amazon_fresh"));
        assertEquals(StoreMorrisonsConfigUK.class, storeOf(uk, "morrisons"));
        final List<StoreConfig> jp = configs.getStoreConfigs("JP", Locale.JAPAN);
        assertEquals(StoreFreshConfigJP.class, storeOf(jp, "amazon_fresh"));
        assertEquals(StoreLifeConfigJP.class, storeOf(jp, "life"));
        // A marketplace with no configured stores gives an empty list, not null.
        assertTrue(configs.getStoreConfigs("CA", Locale.CANADA).isEmpty());
    }

    @Test
    public void linksEnterAStoreByItsRulesOrFrontPageAndLeaveTheOpenStoreByItsOwn() {
        // The US configs are copied into a new ArrayList before they are handed to the service.
        final StoreModesServiceImpl service = new StoreModesServiceImpl(
                new ArrayList<StoreConfig>(StoreModesConfigManager.getInstance().getStoreConfigs("US", Locale.US)));
        assertTrue(service.isStoreModesConfigPresent());
        // With no store open, the Fresh front page and a store page are handled.
        assertTrue(service.willHandleURL("https://www.amazon.com/amazonfresh"));
        assertTrue(service.willHandleURL("https://www.amazon.com/stores/luxury/page/designers"));
        // A deeper path under the Fresh front page is not handled even though it begins with it,
        // so entry is not a plain path-prefix match. Another marketplace's link, the cart and the
        // exit parameter are not handled either.
        assertFalse(service.willHandleURL("https://www.amazon.com/amazonfresh/other"));
        assertFalse(service.willHandleURL("https://www.amazon.co.uk/alm/storefront?almBrandId=TW9ycmlzb25z"));
        assertFalse(service.willHandleURL("https://www.amazon.com/gp/cart/view.html"));
        assertFalse(service.willHandleURL("https://www.amazon.com/?appx_store=exit"));

        // Opening a store reverses the answers for links inside and outside it.
        StoreModesConfigManager.getInstance().setCurrentStoreConfig(new StoreBondConfigUS());
        // In the open store its own links stay in it; its egress links, the exit and another store's links leave it.
        assertFalse(service.willHandleURL("https://www.amazon.com/stores/luxury/page/designers"));
        assertTrue(service.willHandleURL("https://www.amazon.com/gp/cart/view.html"));
        assertTrue(service.willHandleURL("https://www.amazon.com/?appx_store=exit"));
        assertTrue(service.willHandleURL("https://www.amazon.com/amazonfresh"));
        // An empty config list reports no store modes config present.
        assertFalse(new StoreModesServiceImpl(Collections.<StoreConfig>emptyList()).isStoreModesConfigPresent());
    }

    @Test
    public void onlyTheStoresScreenIsAStoreModesContextAndHasTheStoresCart() {
        final StoreModesServiceImpl service = new StoreModesServiceImpl(Collections.<StoreConfig>emptyList());
        // buildActivity(...).get() creates the activity without driving its lifecycle. Wrapping it
        // in a ContextWrapper checks that the wrapped store screen is still recognized.
        final Context store = new ContextWrapper(Robolectric.buildActivity(StoreModesActivity.class).get());
        final Context other = new ContextWrapper(RuntimeEnvironment.getApplication());
        final String cart = "https://www.amazon.com/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo";
        // The current store is set to the US Fresh config, and the cart link below is tested
        // against that store.
        StoreModesConfigManager.getInstance().setCurrentStoreConfig(new StoreFreshConfigUS());
        assertTrue(service.isStoreModesContext(store));
        assertFalse(service.isStoreModesContext(other));
        // The store cart matches only from the store context and only for the store's own cart
        // link, not the general cart page.
        assertTrue(service.isStoreCart(store, cart));
        assertFalse(service.isStoreCart(other, cart));
        assertFalse(service.isStoreCart(store, "https://www.amazon.com/gp/cart/view.html"));
    }

    /**
     * Scans the list in order and returns the class of the first config whose storeName value
     * equals the name. It returns null when none matches, which makes the caller's assertEquals
     * fail and show the expected class.
     */
    private static Class<?> storeOf(final List<StoreConfig> configs, final String storeName) {
        for (final StoreConfig config : configs) {
            if (storeName.equals(config.getValue("storeName"))) {
                return config.getClass();
            }
        }
        return null;
    }
}
