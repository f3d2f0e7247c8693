package com.amazon.mShop.core.features.cacheinvalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.net.Uri;
import android.webkit.CookieManager;

import com.amazon.core.services.cacheinvalidation.CacheInvalidation;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.core.features.wrappers.CacheInvalidationMetricsHelper;
import com.amazon.mShop.core.features.wrappers.CookieBridgeWrapper;
import com.amazon.mShop.core.features.wrappers.MetricsHelper;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.web.CacheInvalidationWebViewInterception;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Cache invalidation, as the web views reach it through the registered service: a page of an onboarded
 * experience is tagged, keeps its tag, and gets a new one once the server reports a new version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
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

    /** One start in this JVM: the service and its config are held in static registries across tests. */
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
}
