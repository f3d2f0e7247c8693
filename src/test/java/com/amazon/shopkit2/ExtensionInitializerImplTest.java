/*
 * Initializes the extension registry through RegistryFactory with ExtensionInitializerImpl and a
 * test latency logger. It then checks that the weblab-factory point's first element names
 * RedstoneWeblabFactory and that the registry holds a WeblabInitializer. Weblabs are built with
 * NamedWeblab, a stub whose treatments are always the default it was created with, so the
 * initializer's map exposes each weblab's name and assigned default directly.
 */
package com.amazon.shopkit2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;

import com.amazon.mShop.latency.LatencyEventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.platform.extension.ExtensionRegistry;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.weblab.Weblab;
import com.amazon.platform.extension.weblab.WeblabFactory;
import com.amazon.platform.extension.weblab.WeblabInitializer;
import com.amazon.vsearch.R;
import com.amazon.weblab.mobile.IMobileWeblab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExtensionInitializerImplTest {

    /**
     * A minimal StartupLatencyLogger: the base class gets SystemClock.elapsedRealtime as its
     * clock, and setWasTimeout does nothing.
     */
    private static final class Logger extends LatencyEventLogger implements StartupLatencyLogger {
        Logger() {
            super(SystemClock::elapsedRealtime);
        }

        @Override
        public void setWasTimeout() {
        }
    }

    private static final class NamedWeblab implements Weblab {
        private final String mName;
        private final String mDefaultTreatment;

        NamedWeblab(String name, String defaultTreatment) {
            mName = name;
            mDefaultTreatment = defaultTreatment;
        }

        @Override
        public String getName() {
            return mName;
        }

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
            return null;
        }
    }

    @Test
    public void registryStartsWithTheWeblabInitializerAndItsFactoryPoint() {
        final Logger logger = new Logger();
        // The same logger is handed both to the registry as its startup logger and to the
        // initializer.
        RegistryFactory.initialize(RuntimeEnvironment.getApplication(), logger, new ExtensionInitializerImpl(logger));
        final ExtensionRegistry registry = RegistryFactory.getRegistry();

        assertEquals("com.amazon.mShop.weblab.RedstoneWeblabFactory", registry
                .getConfigurationElementsFor("com.amazon.platform.core.weblab-factory")[0].getAttribute("class"));
        final WeblabInitializer initializer = (WeblabInitializer) registry
                .getExtensionPointInitializer("com.amazon.shopkit2.WeblabInitializerImpl");
        // NamedWeblab::new fits WeblabFactory as a two-argument constructor, so each weblab the
        // initializer makes returns the name and default treatment it was given.
        final WeblabFactory factory = NamedWeblab::new;
        final Map<Object, Weblab> weblabs = initializer.initializeWeblabs(factory);

        // Weblabs are found both by name and by resource id.
        assertEquals("IMSF_PERMISSION_SERVICE_NEXUS_LOGGER_308719", weblabs.get(R.id.PERMISSION_NEXUS).getName());
        // Since NamedWeblab's getTreatment returns its default, this checks the default treatment
        // the initializer assigns to that weblab, here "C".
        assertEquals("C", weblabs.get("MSHOP_ANDROID_SKELETON_LOADER_GATING_439265").getTreatment());
    }
}
