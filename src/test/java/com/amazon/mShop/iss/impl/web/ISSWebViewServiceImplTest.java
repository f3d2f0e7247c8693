/*
 * Resets ShopKitProvider's static registry by reflection, registers only the ISS web view service,
 * and restores the earlier registry after the test. The test initializes RetailSearchInitializer
 * with settings that hold one marketplace ID and checks that autocomplete is enabled. It then
 * swaps the ID on the same settings object and checks that autocomplete is disabled.
 */
package com.amazon.mShop.iss.impl.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.iss.api.web.ISSWebViewService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.api.init.RetailSearchInitSettings;
import com.amazon.retailsearch.android.api.init.RetailSearchInitializer;
import com.google.common.collect.ImmutableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The suggestions web view that the main activity preloads on resume is offered in every realm but
 * the Chinese one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ISSWebViewServiceImplTest {
    private Field mRegistryField;
    private Object mPreviousRegistry;

    @Before
    public void setUp() throws Exception {
        mRegistryField = ShopKitProvider.class.getDeclaredField("sAppScopeRegistry");
        mRegistryField.setAccessible(true);
        mPreviousRegistry = mRegistryField.get(null);
        mRegistryField.set(null, null);
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
        ShopKitProvider.initServiceRegistry(ImmutableMap.of(
                "com.amazon.mShop.iss.api.web.ISSWebViewService",
                "com.amazon.mShop.iss.impl.web.ISSWebViewServiceImpl"));
    }

    @After
    public void tearDown() throws Exception {
        mRegistryField.set(null, mPreviousRegistry);
    }

    @Test
    public void autocompleteIsEnabledOutsideTheChineseRealm() {
        final ISSWebViewService service = ShopKitProvider.getService(ISSWebViewService.class);
        final RetailSearchInitSettings settings = new RetailSearchInitSettings();

        settings.setObsfucatedMarketplaceId("ATVPDKIKX0DER");
        // Initialize runs once; the second check follows only the change made on the same settings
        // object, with no second initialize.
        RetailSearchInitializer.getInstance().initialize(RuntimeEnvironment.getApplication(), settings);
        assertTrue(service.isAutocompleteUXEnabled());

        settings.setObsfucatedMarketplaceId("AAHKV2X7AFYLW");
        // With the second ID in place the service reports autocomplete off.
        assertFalse(service.isAutocompleteUXEnabled());
    }
}
