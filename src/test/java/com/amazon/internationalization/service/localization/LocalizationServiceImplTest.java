/*
 * Drives LocalizationServiceImpl with one supported marketplace built as a dynamic proxy,
 * preferences backed by the application's LocalizationDataStore, and an initial provider that
 * fixes Germany. It checks the starting locale and that a request repeating the current locale
 * returns false. A request with a new locale must return true and be applied to the service, the
 * resource configuration and the stored preferences. A marketplace outside the supported set
 * throws UnsupportedMarketplaceException and leaves the locale as it was.
 */
package com.amazon.internationalization.service.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.amazon.internationalization.service.localization.preferences.InitialPreferencesProvider;
import com.amazon.internationalization.service.localization.preferences.LocalizationDataStore;
import com.amazon.internationalization.service.localization.preferences.LocalizationPreferences;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.UnsupportedMarketplaceException;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalizationServiceImplTest {

    /**
     * The proxy answers with the id it was given, identity for equals, a hash of the id, and false
     * for isInternationalStore; any other method gets "x" plus the id, so only String-returning
     * methods can be called on it.
     */
    private static Marketplace marketplace(final String id) {
        return (Marketplace) Proxy.newProxyInstance(Marketplace.class.getClassLoader(), new Class<?>[] {Marketplace.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getObfuscatedId": return id;
                        case "equals": return proxy == args[0];
                        case "hashCode": return id.hashCode();
                        case "isInternationalStore": return Boolean.FALSE;
                        default: return "x" + id;
                    }
                });
    }

    @Test
    public void aNewLocaleIsAppliedAndStoredAndAnUnsupportedMarketplaceRefused() {
        final Application application = RuntimeEnvironment.getApplication();
        final Marketplace germany = marketplace("DE");
        // HashSet membership uses the proxy's hashCode and identity equals, so only this very
        // instance counts as supported; a second proxy built with "DE" would not.
        final Set<Marketplace> supported = new HashSet<>(Collections.singleton(germany));
        final LocalizationPreferences preferences =
                new LocalizationPreferences(LocalizationDataStore.getInstance(application), supported) { };
        final InitialPreferencesProvider initial = new InitialPreferencesProvider() {
            @Override
            public Marketplace getInitialMarketplace() {
                return germany;
            }

            @Override
            public Locale getInitialLocale(final Marketplace marketplace) {
                return Locale.GERMANY;
            }

            @Override
            public Set<Marketplace> getSupportedMarketplaces() {
                return supported;
            }
        };
        final LocalizationServiceImpl service = new LocalizationServiceImpl(application, preferences, initial);
        // With no stored preference, the service starts from the initial provider's locale.
        assertEquals(Locale.GERMANY, service.getCurrentApplicationLocale());

        // Same marketplace and same locale as now, so nothing changes and the call returns false.
        assertFalse(service.updatePreferences(new UpdatePreferencesRequest.Builder()
                .marketplace(germany).locale(Locale.GERMANY).build()));
        assertTrue(service.updatePreferences(new UpdatePreferencesRequest.Builder()
                .marketplace(germany).locale(Locale.UK).build()));
        assertEquals(Locale.UK, service.getCurrentApplicationLocale());
        // The new locale also reaches the application's resource configuration as its first
        // locale.
        assertEquals(Locale.UK, application.getResources().getConfiguration().getLocales().get(0));
        assertEquals(Locale.UK, preferences.getLocalPreferredLocaleForMarketplace(germany));
        assertEquals(germany, preferences.getLocalPreferredMarketplace());

        try {
            // The "FR" proxy is not in the supported set, so the update must throw before any
            // locale is applied.
            service.updatePreferences(new UpdatePreferencesRequest.Builder()
                    .marketplace(marketplace("FR")).locale(Locale.FRANCE).build());
            fail();
        } catch (UnsupportedMarketplaceException expected) {
            assertEquals(Locale.UK, service.getCurrentApplicationLocale());
        }
    }
}
