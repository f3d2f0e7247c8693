/*
 * Starts the app registries and checks that the SsnapService found through ShopKitProvider is an
 * SsnapServiceImpl and is the same object the component from SsnapComponentProvider returns.
 */
package com.amazon.mobile.ssnap.shopkit;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.mobile.ssnap.api.SsnapServiceImpl;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.platform.service.AppRegistries;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SsnapShopKitModuleStartTest {

    @Test
    public void appStartInitializesSsnapAndItsServiceComesFromTheRegistry() {
        AppRegistries.startApp(RuntimeEnvironment.getApplication());

        // Looked up only after startApp has run.
        final SsnapService service = ShopKitProvider.getService(SsnapService.class);
        assertTrue(service instanceof SsnapServiceImpl);
        // assertSame needs one shared instance, not two equal ones.
        assertSame(service, SsnapComponentProvider.create().getComponent().getSsnapService());
    }
}
