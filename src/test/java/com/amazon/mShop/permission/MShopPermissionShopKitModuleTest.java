/*
 * Builds the ShopKit Dagger component with its internal module, takes the permission subcomponent
 * from it and hands that to the module through initialize. The module must then expose the same
 * instance statically and give callers an MShopPermissionService from its provider.
 */
package com.amazon.mShop.permission;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.shopkit.DaggerShopKitComponent;
import com.amazon.shopkit.ShopKitComponent;
import com.amazon.shopkit.ShopKitModuleBuildInformationImpl;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitInternalDaggerModule;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MShopPermissionShopKitModuleTest {

    @Test
    public void theModuleKeepsItsShopKitSubcomponentAndServesThePermissionService() {
        final ShopKitComponent component = DaggerShopKitComponent.builder()
                .shopKitInternalDaggerModule(new ShopKitInternalDaggerModule(new ShopKitModuleInitializer(
                        new ShopKitModuleBuildInformationImpl(), RuntimeEnvironment.getApplication(),
                        StartupLatencyLogger.getInstance())))
                .build();
        final MShopPermissionSubcomponent subcomponent = component.mShopPermissionSubcomponent();
        final MShopPermissionShopKitModule module = new MShopPermissionShopKitModule();
        // initialize receives the subcomponent through a lambda rather than directly.
        module.initialize(() -> subcomponent);

        // Identity, not equality: the static accessor returns exactly what initialize supplied.
        assertSame(subcomponent, MShopPermissionShopKitModule.getSubcomponent());
        assertTrue(module.providesPermissionService().get(new ModuleInformationImpl("caller"))
                instanceof MShopPermissionService);
    }
}
