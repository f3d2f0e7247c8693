/*
 * Wires the startup-task module and the phone library module into one service registry. It then
 * checks that the phone library's module context returns the same startup service instance for
 * each interface the module declared it requires, and refuses a service it did not declare. The
 * app registries and the provider's factory are seeded before either module is initialized.
 */
package com.amazon.mShop.android.startupTask;

import com.amazon.platform.service.AppRegistries;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.android.startupTask.api.StartupServiceProvider;
import com.amazon.mShop.android.startupTask.api.StartupTaskController;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.impl.StartupTaskServiceImpl;
import com.amazon.mShop.module.PhoneLibModule;
import com.amazon.mShop.serviceregistry.ModuleInformation;
import com.amazon.mShop.serviceregistry.exception.ServiceNotAvailableException;
import com.amazon.mShop.serviceregistry.impl.MShopServiceRegistry;
import com.amazon.mShop.serviceregistry.impl.ModuleContextImpl;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MShopStartupModuleTest {

    @Test
    public void phoneLibReachesTheStartupServiceThatTheModuleRegistered() {
        final Application application = RuntimeEnvironment.getApplication();
        // The registry is made once per test run, so it carries what the other tests need too.
        AppRegistries.init(ImmutableMap.of(
                ContextService.class.getName(), ContextServiceImpl.class.getName(),
                StartupTaskService.class.getName(), StartupTaskServiceImpl.class.getName()));
        // Registers a factory that builds StartupTaskServiceImpl under the StartupTaskService
        // type.
        new ShopKitProvider().seed(StartupTaskService.class, StartupTaskServiceImpl::new);
        final MShopServiceRegistry registry = new MShopServiceRegistry();

        // The startup module goes first and requires nothing. The phone library module then
        // declares StartupTaskService and StartupTaskController as its required services, and both
        // are resolved from the same registry.
        new MShopStartupModule().initialize(new ModuleContextImpl(application, registry,
                new ModuleInformation("StartupTask", "ShopKit"), new Class[] {}));
        new PhoneLibModule().initialize(new ModuleContextImpl(application, registry,
                new ModuleInformation("TorriFenPhoneLib", "Everything Else"),
                new Class[] {StartupTaskService.class, StartupTaskController.class}));

        // The instance from the provider is the reference for both assertSame checks. Both
        // interface lookups must yield that one object.
        final StartupTaskService service = StartupServiceProvider.getStartupTaskService();
        assertSame(service, PhoneLibModule.getModuleContext().getPlatformService(StartupTaskService.class));
        assertSame(service, PhoneLibModule.getModuleContext().getPlatformService(StartupTaskController.class));
        // Runnable is not in the required array, so the lookup is expected to throw
        // ServiceNotAvailableException. Reaching fail means the service was handed out.
        try {
            PhoneLibModule.getModuleContext().getPlatformService(Runnable.class);
            fail("A service the module did not require must be refused");
        } catch (ServiceNotAvailableException expected) {
        }
    }
}
