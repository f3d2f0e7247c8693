/*
 * Brings up just enough of the platform by hand (Android platform, context service, service
 * registry and extension registry) to find the InspireTabGating startup listener among the
 * registered app-startup extensions. Weblabs are filled by reflection with DefaultWeblab objects
 * in their default treatments. The test then checks that the gating cache reads false before the
 * listener's ready-for-interaction callback and true after it.
 */
package com.amazon.mShop.inspireTab;

import com.amazon.platform.service.AppRegistries;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.latency.LatencyEventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.weblab.Weblab;
import com.amazon.platform.extension.weblab.WeblabInitializer;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.shopkit2.ExtensionInitializerImpl;
import com.amazon.weblab.mobile.IMobileWeblab;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InspireTabGatingTest {

    /**
     * Startup latency logger handed to the registry factory and the extension initializer; it
     * measures from SystemClock's elapsed realtime and ignores the timeout flag.
     */
    private static final class Logger extends LatencyEventLogger implements StartupLatencyLogger {
        Logger() {
            super(SystemClock::elapsedRealtime);
        }

        @Override
        public void setWasTimeout() {
        }
    }

    /** A weblab in its default treatment; it stands in for the app's weblab client. */
    private static final class DefaultWeblab implements Weblab {
        private final String mName;
        private final String mDefaultTreatment;

        DefaultWeblab(String name, String defaultTreatment) {
            mName = name;
            mDefaultTreatment = defaultTreatment;
        }

        @Override
        public String getName() {
            return mName;
        }

        /**
         * Triggering changes nothing, so every treatment read returns the default given at
         * construction.
         */
        @Override
        public void trigger() {
        }

        @Override
        public String triggerAndGetTreatment() {
            return mDefaultTreatment;
        }

        @Override
        public String getTreatment() {
            return mDefaultTreatment;
        }

        @Override
        public String getDefaultTreatment() {
            return mDefaultTreatment;
        }

        @Override
        public IMobileWeblab getWeblab() {
            // No client object stands behind this weblab, so callers get null.
            return null;
        }
    }

    @Test
    public void startupListenerCachesTheEligibilityTheTabReads() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Setup runs in this order: platform, context service start, service registry map, then
        // the extension registry, which receives the same logger directly and through its
        // initializer.
        AndroidPlatform.setUp(application);
        new ContextServiceImpl.AppStartHandler().onAppStarting(application);
        AppRegistries.init(ImmutableMap.of(
                ContextService.class.getName(), ContextServiceImpl.class.getName()));
        Logger logger = new Logger();
        RegistryFactory.initialize(application, logger, new ExtensionInitializerImpl(logger));
        // The app's weblab client is not in the build, so the weblabs the initializer declares are
        // made in their default treatments.
        WeblabInitializer initializer = (WeblabInitializer) RegistryFactory.getRegistry()
                .getExtensionPointInitializer("com.amazon.shopkit2.WeblabInitializerImpl");
        // The static sWeblabs field of Weblabs is replaced by reflection with what the initializer
        // builds, each weblab made through DefaultWeblab::new from its name and default treatment.
        Field weblabs = Weblabs.class.getDeclaredField("sWeblabs");
        weblabs.setAccessible(true);
        weblabs.set(null, initializer.initializeWeblabs(DefaultWeblab::new));

        AppStartupListener listener = null;
        // Walks every app-startup configuration element and creates the one whose class attribute
        // names InspireTabGating; if none matches, listener stays null and the callback below
        // throws.
        for (ConfigurationElement element : RegistryFactory.getRegistry()
                .getConfigurationElementsFor(AppStartupListener.APP_STARTUP_EVENTS)) {
            if (InspireTabGating.class.getName().equals(element.getAttribute(AppStartupListener.CLASS_NAME))) {
                listener = (AppStartupListener) element.createExecutableExtension(AppStartupListener.CLASS_NAME);
            }
        }
        // Nothing is cached before the app has started once.
        assertFalse(InspireTabGating.getInstance().getInspireEligibilityFromCache());

        // This ready-for-user-interaction callback is what fills the cache that
        // getInspireEligibilityFromCache reads.
        listener.onReadyForUserInteraction();

        // The gating weblab is in control, so the session is eligible.
        assertTrue(InspireTabGating.getInstance().getInspireEligibilityFromCache());
    }
}
