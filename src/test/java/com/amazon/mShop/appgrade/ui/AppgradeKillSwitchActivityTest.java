/*
 * Opens the kill-switch screen with a URL and checks that its web view loaded exactly that URL
 * with JavaScript enabled. The platform, cookie and context services are set up first. Proxy
 * services are then seeded into a ShopKitProvider: localization and application information answer
 * strings with fixed text, and weblab answers with the default treatment passed to it.
 */
package com.amazon.mShop.appgrade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.appgrade.R;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.platform.service.AppRegistries;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppgradeKillSwitchActivityTest {

    /** A service that answers every string question with the same text, and others with a service of the same kind, or nothing. */
    @SuppressWarnings("unchecked")
    private static <T> T service(final Class<T> type, final String text) {
        // String methods return the given text and boolean methods return false. Methods that
        // return an interface get a nested proxy of that interface, built the same way, and every
        // other method gets null. Example: a getter returning some sub-interface yields another
        // proxy whose string getters also return the text.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            final Class<?> returned = method.getReturnType();
            if (returned == String.class) {
                return text;
            }
            if (returned == boolean.class) {
                return false;
            }
            return returned.isInterface() ? service(returned, text) : null;
        });
    }

    @Test
    public void theKillSwitchPageIsShownWithScripts() {
        final Application app = RuntimeEnvironment.getApplication();
        AndroidPlatform.setUp(app);
        CookieBridge.init(app);
        new ContextServiceImpl.AppStartHandler().onAppStarting(app);
        // Only ContextService is mapped to an implementation class in the registries.
        AppRegistries.init(ImmutableMap.of(ContextService.class.getName(), ContextServiceImpl.class.getName()));
        final ShopKitProvider provider = new ShopKitProvider();
        provider.seed(Localization.class, () -> service(Localization.class, "https://localhost"));
        // Every weblab in control: its default treatment.
        provider.seed(WeblabService.class, () -> (WeblabService) Proxy.newProxyInstance(
                WeblabService.class.getClassLoader(), new Class<?>[] {WeblabService.class},
                (proxy, method, args) -> method.getReturnType() == String.class ? args[1] : null));
        provider.seed(ApplicationInformation.class, () -> service(ApplicationInformation.class, "1.0"));

        // setup() drives the activity through create, start and resume, so the page load requested
        // by the intent has already run when the view is looked up.
        final AppgradeKillSwitchActivity activity = Robolectric.buildActivity(AppgradeKillSwitchActivity.class,
                AppgradeKillSwitchActivity.createIntent(app, "http://localhost/killswitch")).setup().get();

        final WebView page = activity.findViewById(R.id.appgrade_kill_switch_webview);
        // The Robolectric shadow records the last URL handed to loadUrl. Nothing is fetched over
        // the network.
        assertEquals("http://localhost/killswitch", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }
}
