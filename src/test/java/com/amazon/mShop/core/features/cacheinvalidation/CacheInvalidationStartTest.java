package com.amazon.mShop.core.features.cacheinvalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.net.Uri;
import android.webkit.CookieManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.amazon.core.services.cacheinvalidation.CacheInvalidation;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.core.features.applicationinformation.PLORegistrar;
import com.amazon.mShop.core.features.observing.PollingObserver;
import com.amazon.mShop.core.features.wrappers.CacheInvalidationMetricsHelper;
import com.amazon.mShop.core.features.wrappers.CookieBridgeWrapper;
import com.amazon.mShop.core.features.wrappers.MetricsHelper;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.startup.UserListeners;
import com.amazon.mShop.web.CacheInvalidationWebViewInterception;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.extension.core.AppStartListenerInitializer;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Cache invalidation, as the web views reach it through the registered service: a page of an onboarded
 * experience is tagged, keeps its tag, and gets a new one once the server reports a new version; a sign-out
 * drops the tags; no resource versions are asked while the app is in the background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
// The service and its config are held in static registries across the tests of this JVM: the test that reads the
// registry's preferences itself runs first, while they are the first application's.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CacheInvalidationStartTest {

    private static final String CONFIG = "{\"onboardedExperiences\":[{\"pattern\":\"^/gp/cart\",\"clientOnly\":true}]}";

    private Application application;

    @Before
    public void startWithACartExperienceConfig() throws Exception {
        application = FirstScreen.start();
        // The runtime config service reads the files of the context that the context service held at
        // its first call.
        final File safe = new File(ShopKitProvider.getService(ContextService.class).getAppContext().getFilesDir(),
                "runtimeconfig/safe");
        safe.mkdirs();
        for (String name : new String[] {"com.amazon.mshop.core.cacheinvalidation", "com.amazon.mshop.core.cacheinvalidation.beta"}) {
            Files.write(new File(safe, name + ".json").toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
        }
        CookieManager.getInstance().setCookie(CookieBridge.getMShopURL(application), "session-id=131-000");
        ((InternalCacheInvalidation) ShopKitProvider.getService(CacheInvalidation.class)).forceInitialization();
    }

    @Test
    public void aCartPageIsTaggedUntilTheServerReportsANewVersion() throws Exception {
        final CacheInvalidationWebViewInterception interception = new CacheInvalidationWebViewInterception();
        final Uri cart = Uri.parse(CookieBridge.getMShopURL(application) + "/gp/cart/view.html?ref=nav");

        final String tag = interception.processUriForInvalidation(cart).getQueryParameter("ci_tag");
        assertNotNull(tag);
        assertEquals(tag, interception.processUriForInvalidation(cart).getQueryParameter("ci_tag"));
        final Uri home = Uri.parse(CookieBridge.getMShopURL(application) + "/gp/home");
        assertSame(home, interception.processUriForInvalidation(home));

        final CacheInvalidationMetricsHelper metrics = new CacheInvalidationMetricsHelper(new MetricsHelper("test"));
        final WebResourceCacheRegistry registry = new WebResourceCacheRegistry(application, new CookieBridgeWrapper(), metrics);
        final String id = registry.getWebResourceId(cart);
        final ResponseCallback callback = new ResponseCallback(registry, metrics);
        callback.onResponse(200, "{\"resourceVersions\":{\"" + id + "\":\"1\"}}", 5);
        assertEquals(tag, interception.processUriForInvalidation(cart).getQueryParameter("ci_tag"));
        Thread.sleep(2);
        callback.onResponse(200, "{\"resourceVersions\":{\"" + id + "\":\"2\"}}", 5);
        assertNotEquals(tag, interception.processUriForInvalidation(cart).getQueryParameter("ci_tag"));
        assertEquals(CookieBridge.getMShopURL(application) + "/gp/cart/view.html", registry.getUrlFromWebResourceId(id));
    }

    /**
     * Runs the start's app start listener of the class as the start's second thread gets it
     * (AppStartListenersGroup2RunTask), whose run may stop at an earlier listener under Robolectric.
     */
    private void runAppStartListener(final Class<? extends AppStartListener> listenerClass) {
        final AppStartListenerInitializer initializer = (AppStartListenerInitializer) RegistryFactory.getRegistry()
                .getExtensionPointInitializer("com.amazon.shopkit2.AppStartListenerInitializerImpl");
        for (AppStartListener listener : initializer.getListenersForRunningOnThreadTwo()) {
            if (listenerClass.isInstance(listener)) {
                listener.onAppStarting(application);
            }
        }
    }

    @Test
    public void aSignOutDropsTheTagsOfTheCustomersPages() throws Exception {
        runAppStartListener(UserListeners.class);
        final CacheInvalidationWebViewInterception interception = new CacheInvalidationWebViewInterception();
        final Uri cart = Uri.parse(CookieBridge.getMShopURL(application) + "/gp/cart/view.html");
        final String tag = interception.processUriForInvalidation(cart).getQueryParameter("ci_tag");
        assertNotNull(tag);

        User.userSignedOut();
        Thread.sleep(2);
        assertNotEquals(tag, interception.processUriForInvalidation(cart).getQueryParameter("ci_tag"));
    }

    @Test
    public void pollsThatFallWhileTheAppIsInTheBackgroundAreSkipped() throws Exception {
        // The process lifecycle observers that the start registers hear the app come to the front, leave it and
        // come back (the process's lifecycle follows the activities of the first application of this JVM only).
        runAppStartListener(PLORegistrar.class);
        final LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        final AtomicInteger polls = new AtomicInteger();
        final PollingObserver observer = new PollingObserver(() -> 3600);
        observer.observe(new PollingObserver.Callback() {
            @Override
            public void onResponse(final int status, final String body, final long latencyMillis) {
            }

            @Override
            public void onFailure(final IOException e) {
            }
        }, false, () -> {
            // Nothing to send: a poll that is made stops here.
            polls.incrementAndGet();
            return null;
        });

        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        observer.observeAfter(0, false);
        Thread.sleep(300);
        assertEquals(0, polls.get());

        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        observer.observeAfter(0, false);
        for (int i = 0; i < 300 && polls.get() == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, polls.get());
    }
}
