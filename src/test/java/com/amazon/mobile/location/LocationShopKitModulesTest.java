/*
 * Checks that starting the app through AppRegistries registers LocationServiceImpl as the
 * LocationService. It also checks that the same instance goes to LocationServiceProvider, which
 * also offers the address library's LocationAPIImpl and a location request context.
 */
package com.amazon.mobile.location;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.android.address.lib.location.LocationAPIImpl;
import com.amazon.mShop.location.LocationService;
import com.amazon.mShop.location.impl.LocationServiceImpl;
import com.amazon.platform.service.AppRegistries;
import com.amazon.platform.service.ShopKitProvider;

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
        AppRegistries.startApp(RuntimeEnvironment.getApplication());

        final LocationService service = ShopKitProvider.getService(LocationService.class);
        assertTrue(service instanceof LocationServiceImpl);
        final LocationServiceProvider provider = LocationServiceProvider.getInstance();
        // assertSame shows the provider holds the registry's instance and not a second one. Its
        // locationService field is read directly, which works because this test is in the same
        // package.
        assertSame(service, provider.locationService);
        assertTrue(provider.getAndroidAddressLibLocationAPI() instanceof LocationAPIImpl);
        assertNotNull(provider.getLocationRequestContext());
    }
}
