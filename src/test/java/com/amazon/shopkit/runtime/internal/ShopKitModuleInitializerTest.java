/*
 * Runs ShopKitModuleInitializer against hand-built build information. Two registrations each pair
 * a module class with a method name on Component, StartModule is listed for app start, and one
 * service maps to LazyModule. The initializer builds Component through its builder, passing an
 * internal Dagger module whose initializer build() asks for, then gets each module's subcomponent
 * by calling the named method. Modules write that subcomponent into the static sInitialized, which
 * each test clears first, so the list shows which modules ran and in what order.
 */
package com.amazon.shopkit.runtime.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.SystemClock;

import com.amazon.mShop.latency.LatencyEventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.platform.extension.ConfigurationException;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopKitModuleInitializerTest {

    /**
     * Static because modules are made from class names, leaving no instance for the test to read;
     * each test clears it before starting.
     */
    static final List<Object> sInitialized = new ArrayList<>();

    /** A component in the form Dagger generates: builder(), the internal module, build(). */
    public static final class Component {
        final ShopKitModuleInitializer mInitializer;

        Component(ShopKitModuleInitializer initializer) {
            mInitializer = initializer;
        }

        /**
         * builder(), shopKitInternalDaggerModule and build() have the names a generated component
         * uses, and the initializer is expected to call them in that order.
         */
        public static Builder builder() {
            return new Builder();
        }

        /**
         * The method name matches "startSubcomponent" in the registrations, and its return value
         * is what ModuleContext.getSubcomponent hands StartModule, so "start" in the list means
         * StartModule ran.
         */
        public Object startSubcomponent() {
            return "start";
        }

        /**
         * Likewise "lazy" in the list means LazyModule ran, through the "lazySubcomponent"
         * registration.
         */
        public Object lazySubcomponent() {
            return "lazy";
        }

        public static final class Builder {
            private ShopKitInternalDaggerModule mModule;

            public Builder shopKitInternalDaggerModule(ShopKitInternalDaggerModule module) {
                mModule = module;
                return this;
            }

            public Component build() {
                // build() needs the module setter called first; otherwise mModule is null and this
                // throws.
                return new Component(mModule.providesShopKitModuleInitializer());
            }
        }
    }

    public static final class StartModule implements ShopKitModule {
        @Override
        public void initialize(ModuleContext context) {
            sInitialized.add(context.getSubcomponent());
        }
    }

    public static final class LazyModule implements ShopKitModule {
        @Override
        public void initialize(ModuleContext context) {
            sInitialized.add(context.getSubcomponent());
        }
    }

    /**
     * A minimal startup latency logger timed by elapsedRealtime; setWasTimeout does nothing.
     */
    private static final class Logger extends LatencyEventLogger implements StartupLatencyLogger {
        Logger() {
            super(SystemClock::elapsedRealtime);
        }

        @Override
        public void setWasTimeout() {
        }
    }

    private static ShopKitModuleInitializer newInitializer() {
        final ShopKitModuleBuildInformation buildInformation = new ShopKitModuleBuildInformation() {
            @Override
            public List<ShopKitModuleRegistration> getShopKitModuleRegistrations() {
                return ImmutableList.of(
                        new ShopKitModuleRegistration(StartModule.class.getName(), "startSubcomponent"),
                        new ShopKitModuleRegistration(LazyModule.class.getName(), "lazySubcomponent"));
            }

            @Override
            public Class<?> getDaggerGeneratedComponentClass() {
                return Component.class;
            }

            @Override
            public Map<String, String> getServiceOwnerModules() {
                // Only test.LazyService has an owner module; test.UnknownService below has none.
                return ImmutableMap.of("test.LazyService", LazyModule.class.getName());
            }

            @Override
            public List<String> getModulesToBeInitializedOnAppStart() {
                // Only StartModule runs during initialize(); LazyModule waits for its service.
                return ImmutableList.of(StartModule.class.getName());
            }
        };
        // Each test gets its own initializer, so the record of which modules have run does not
        // carry over between tests.
        return new ShopKitModuleInitializer(buildInformation, RuntimeEnvironment.getApplication(), new Logger());
    }

    @Test
    public void startModulesAtOnceAndEachOtherModuleOnceOnFirstUseOfItsService() {
        sInitialized.clear();
        final ShopKitModuleInitializer initializer = newInitializer();
        // Only the app-start module has run after initialize().
        initializer.initialize();
        assertEquals(ImmutableList.of("start"), sInitialized);

        initializer.initializeModuleForService("test.LazyService");
        // The second request for the same service adds nothing: each module is initialized once.
        initializer.initializeModuleForService("test.LazyService");
        assertEquals(ImmutableList.of("start", "lazy"), sInitialized);
    }

    @Test
    public void serviceBeforeInitializationIsAConfigurationErrorAndOptionalServiceNeedsNoModule() {
        sInitialized.clear();
        final ShopKitModuleInitializer initializer = newInitializer();
        try {
            // Asking for a service's module before initialize() throws ConfigurationException
            // itself, not a subclass, as the class check below requires.
            initializer.initializeModuleForService("test.LazyService");
            fail();
        } catch (ConfigurationException expected) {
            assertSame(ConfigurationException.class, expected.getClass());
        }
        initializer.initialize();
        // A service with no owner module is passed over without error, and no module runs for it.
        initializer.initializeModuleForService("test.UnknownService");
        assertEquals(ImmutableList.of("start"), sInitialized);
    }
}
