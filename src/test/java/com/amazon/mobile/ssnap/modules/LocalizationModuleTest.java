/*
 * Checks that LocalizationModule reads the current marketplace and locale from the Localization
 * object placed into SsnapLocalizationShopKitModule, exporting them as constants and resolving the
 * secure base URL through a promise. Marketplace, Localization and Promise are
 * java.lang.reflect.Proxy objects whose answers are fixed per method name. The shop-kit module is
 * initialized before the React module is created, so the module's lookups go through the
 * Localization set up here.
 */
package com.amazon.mobile.ssnap.modules;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mobile.ssnap.dagger.SsnapLocalizationSubComponent;
import com.amazon.mobile.ssnap.shopkit.SsnapLocalizationShopKitModule;
import com.amazon.shopkit.service.localization.Localization;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Proxy;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalizationModuleTest {

    /** An object of the interface whose methods answer by name, and return null or false otherwise. */
    @SuppressWarnings("unchecked")
    private static <T> T answering(Class<T> type, String method, Object answer, String method2, Object answer2) {
        // Matches on method name only, checking method before method2; methods returning boolean
        // get FALSE, since a null return cannot be unboxed into a primitive.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, m, args) -> m.getName().equals(method) ? answer : m.getName().equals(method2) ? answer2
                        : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    @Test
    public void featuresReadTheMarketplaceAndLocaleThroughTheRegistryModule() {
        // The marketplace answers its designator "UK" and its secure web view host.
        final Marketplace uk = answering(Marketplace.class, "getDesignator", "UK",
                "getSecureWebViewHost", "https://www.example.co.uk");
        // Localization hands back that marketplace and Locale.UK as the current application
        // locale.
        final Localization localization = answering(Localization.class, "getCurrentMarketplace", uk,
                "getCurrentApplicationLocale", Locale.UK);
        // The subcomponent is a lambda that sets mLocalization on the module it is handed, which
        // is how the proxy above reaches the shop-kit module.
        new SsnapLocalizationShopKitModule().initialize(() -> (SsnapLocalizationSubComponent) module ->
                module.mLocalization = localization);

        final LocalizationModule module =
                new LocalizationModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        final AtomicReference<Object> resolved = new AtomicReference<>();

        assertEquals("Localization", module.getName());
        // The marketplace constant is the designator the marketplace proxy returns.
        assertEquals("UK", module.getConstants().get("INITIAL_MARKETPLACE"));
        // Locale.UK prints as en_GB, the form the constant takes.
        assertEquals("en_GB", module.getConstants().get("INITIAL_LOCALE"));
        module.getSecureBaseUrlAsync((Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[] {Promise.class}, (proxy, m, args) -> {
                    // Stores the first argument of the promise call, or null for a call with no
                    // arguments.
                    resolved.set(args == null ? null : args[0]);
                    return null;
                }));
        // The marketplace's secure web view host is the value the promise resolves with.
        assertEquals("https://www.example.co.uk", resolved.get());
    }
}
