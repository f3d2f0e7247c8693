package com.amazon.mobile.location;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.android.address.lib.location.LocationAPIImpl;
import com.amazon.mShop.location.LocationService;
import com.amazon.mShop.location.impl.LocationServiceImpl;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.platform.service.AppRegistries;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.ShopKitModuleBuildInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.localization.impl.LocalizationServiceApplicationProvider;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationShopKitModulesTest {

    @Test
    public void theAppStartHandsTheLocationServiceToTheRegistryAndToSmash() {
        AppRegistries.init(ImmutableMap.of(
                "com.amazon.mShop.location.LocationService", "com.amazon.mShop.location.impl.LocationServiceImpl",
                "com.amazon.android.address.lib.api.LocationAPI", "com.amazon.android.address.lib.location.LocationAPIImpl",
                "com.amazon.mShop.android.startupTask.api.StartupTaskService",
                "com.amazon.mShop.android.startupTask.impl.StartupTaskServiceImpl"));
        // The start hands the application on to the ShopKit graph before it builds the modules.
        new LocalizationServiceApplicationProvider.ApplicationInjectionHandler()
                .onAppStarting(RuntimeEnvironment.getApplication());
        new ShopKitModuleInitializer(new ShopKitModuleBuildInformationImpl(), RuntimeEnvironment.getApplication(),
                StartupLatencyLogger.getInstance()).initialize();

        final LocationService service = ShopKitProvider.getService(LocationService.class);
        assertTrue(service instanceof LocationServiceImpl);
        final LocationServiceProvider provider = LocationServiceProvider.getInstance();
        assertSame(service, provider.locationService);
        assertTrue(provider.getAndroidAddressLibLocationAPI() instanceof LocationAPIImpl);
        assertNotNull(provider.getLocationRequestContext());
    }
}
