/*
 * Exercises MarketplaceSwitchObserverRegistry in two ways: with listeners registered directly, and
 * with a listener declared under its extension point in the extension registry. The first test
 * checks that duplicate registration and unregistration return false. It also checks that
 * switching and switched events reach listeners in descending priority, and that one listener
 * throwing does not stop the next. The second test builds a plugin, extension point and extension
 * by hand and names PointListener by class. It then checks that a registry created afterwards
 * delivers every event to that listener exactly once.
 */
package com.amazon.shopkit.service.localization.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.impl.MarketplaceImpl;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.internal.ConfigurationElementImpl;
import com.amazon.platform.extension.internal.ExtensionImpl;
import com.amazon.platform.extension.internal.ExtensionPointImpl;
import com.amazon.platform.extension.internal.ExtensionRegistryImpl;
import com.amazon.platform.extension.internal.PluginImpl;
import com.amazon.shopkit.service.localization.listener.MarketplaceChangeListener;
import com.amazon.shopkit.service.localization.listener.PrioritizedMarketplaceSwitchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketplaceSwitchObserverRegistryTest {

    /**
     * Each call records "switching" or "switched" plus its priority in the shared list, so the
     * list's order is the delivery order across all listeners.
     */
    private static PrioritizedMarketplaceSwitchListener listener(final int priority, final List<String> calls) {
        return new PrioritizedMarketplaceSwitchListener(priority) {
            @Override
            public void onMarketplaceSwitching(Marketplace currentMarketplace, Locale currentLocale,
                    Marketplace newMarketplace, Locale newLocale, Intent intent) {
                calls.add("switching" + priority);
            }

            @Override
            public void onMarketplaceSwitched(Marketplace previousMarketplace, Locale previousLocale,
                    Marketplace newMarketplace, Locale newLocale, Intent intent) {
                // Recording before throwing shows the listener was reached, and the expected list
                // still has switched1 after switched5 throws.
                calls.add("switched" + priority);
                throw new IllegalStateException("a failing listener does not stop the others");
            }
        };
    }

    @Test
    public void listenersHearSwitchesHighestPriorityFirstOnceEach() {
        final List<String> calls = new ArrayList<>();
        final MarketplaceSwitchObserverRegistry registry = new MarketplaceSwitchObserverRegistry();
        final PrioritizedMarketplaceSwitchListener low = listener(1, calls);
        assertTrue(registry.registerMarketplaceSwitchListener(low));
        // The same instance again returns false and adds no second entry, which is why each
        // priority appears only once in the calls.
        assertFalse(registry.registerMarketplaceSwitchListener(low));
        assertTrue(registry.registerMarketplaceSwitchListener(listener(5, calls)));
        final Marketplace us = MarketplaceImpl.builder().setObfuscatedId("US1").setDesignator("US").setPrimaryLocale("en_US").build();
        final Marketplace de = MarketplaceImpl.builder().setObfuscatedId("DE1").setDesignator("DE").setPrimaryLocale("de_DE").build();

        registry.fireSwitchingEvent(us, Locale.US, de, Locale.GERMANY, null);
        registry.fireSwitchedEvent(us, Locale.US, de, Locale.GERMANY, null);
        // Delivery follows priority rather than registration order: the priority-1 listener was
        // added first but hears each event after the priority-5 one.
        assertEquals("[switching5, switching1, switched5, switched1]", calls.toString());

        assertTrue(registry.unregisterMarketplaceSwitchListener(low));
        assertFalse(registry.unregisterMarketplaceSwitchListener(low));
    }

    /** A listener contributed to the switch point, keeping what it hears. */
    public static final class PointListener implements MarketplaceChangeListener {
        /**
         * Static because the extension registry creates PointListener itself from its class name,
         * so the test holds no instance and can only read what it heard here.
         */
        static final List<String> CALLS = new ArrayList<>();

        @Override
        public void onMarketplaceSwitching(Marketplace currentMarketplace, Locale currentLocale,
                Marketplace newMarketplace, Locale newLocale, Intent intent) {
            CALLS.add("switching " + newLocale);
        }

        @Override
        public void onMarketplaceSwitched(Marketplace previousMarketplace, Locale previousLocale,
                Marketplace newMarketplace, Locale newLocale, Intent intent) {
            CALLS.add("switched " + newLocale);
        }
    }

    @Test
    public void theSwitchPointsListenersHearEverySwitchOnce() {
        final ExtensionRegistryImpl extensions = (ExtensionRegistryImpl) RegistryFactory.getRegistry();
        final PluginImpl plugin = new PluginImpl("com.amazon.shopkit.service.localization.test", null);
        // The point is declared before the extension that targets it, and completed() runs last,
        // all before the observer registry below is created.
        extensions.onExtensionPoint(new ExtensionPointImpl(MarketplaceSwitchObserverRegistry.EXTENSION_POINT, null, plugin));
        final ExtensionImpl extension = new ExtensionImpl(null, null, MarketplaceSwitchObserverRegistry.EXTENSION_POINT, plugin);
        final ConfigurationElementImpl element = new ConfigurationElementImpl("listener", extension, extension);
        // The registry instantiates the listener from this class attribute, so PointListener must
        // stay public, static and constructible without arguments.
        element.putAttribute("class", PointListener.class.getName());
        extension.addConfigurationElement(element);
        extensions.onExtension(extension);
        extensions.completed();
        final MarketplaceSwitchObserverRegistry registry = new MarketplaceSwitchObserverRegistry();
        final Marketplace us = MarketplaceImpl.builder().setObfuscatedId("US1").setDesignator("US").setPrimaryLocale("en_US").build();

        // Two switches that keep the US marketplace and change only the locale, to es_US and then
        // to en_US; each fires switching then switched, giving four records.
        for (Locale locale : new Locale[] {new Locale("es", "US"), Locale.US}) {
            registry.fireSwitchingEvent(us, Locale.US, us, locale, null);
            registry.fireSwitchedEvent(us, Locale.US, us, locale, null);
        }
        assertEquals("[switching es_US, switched es_US, switching en_US, switched en_US]", PointListener.CALLS.toString());
    }
}
