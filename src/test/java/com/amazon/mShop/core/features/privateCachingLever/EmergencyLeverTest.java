/*
 * Checks how EmergencyLever clears the web cache on page load. It uses a lever subclass whose
 * cookie wrapper returns one fixed cookie value, whose web view getter records that value as a
 * clear, and whose metrics helper records counters. Setup registers ContextService with
 * AppRegistries and runs its app start handler on the Robolectric application, the same
 * application that EmergencyLeverStorage is built on. A lever cookie clears the cache once and
 * stores the time, and clears again only after that stored time has aged past the time-to-live.
 */
package com.amazon.mShop.core.features.privateCachingLever;

import com.amazon.platform.service.AppRegistries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.core.features.wrappers.CacheInvalidationMetricsHelper;
import com.amazon.mShop.core.features.wrappers.CookieBridgeWrapper;
import com.amazon.mShop.core.features.wrappers.MinervaMetricName;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.google.common.collect.ImmutableMap;

import org.junit.Before;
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
public class EmergencyLeverTest {

    /**
     * Holds the cookie values of the levers that reached getWebView, one entry for each cache
     * clear.
     */
    private final List<String> mClears = new ArrayList<>();
    private final List<MinervaMetricName> mMetrics = new ArrayList<>();
    private Application mApplication;

    @Before
    public void setUp() {
        mApplication = RuntimeEnvironment.getApplication();
        AppRegistries.init(ImmutableMap.of(
                ContextService.class.getName(), ContextServiceImpl.class.getName()));
        new ContextServiceImpl.AppStartHandler().onAppStarting(mApplication);
    }

    private EmergencyLever lever(final String cookieValue) {
        return new EmergencyLever() {
            @Override
            CookieBridgeWrapper getCookieBridgeWrapper() {
                return new CookieBridgeWrapper() {
                    @Override
                    public Map<String, String> getCookie(String name, Context context) {
                        // A null value stands for no lever cookie, so it returns an empty map
                        // instead of a map that holds null.
                        return cookieValue == null ? ImmutableMap.<String, String>of() : ImmutableMap.of(name, cookieValue);
                    }
                };
            }

            @Override
            WebView getWebView(Context context) {
                mClears.add(cookieValue);
                return new WebView(context);
            }

            @Override
            CacheInvalidationMetricsHelper getMetricsHelper() {
                // The helper is built over null because logCounter is overridden here and only
                // records the metric name.
                return new CacheInvalidationMetricsHelper(null) {
                    @Override
                    public void logCounter(MinervaMetricName name) {
                        mMetrics.add(name);
                    }
                };
            }
        };
    }

    @Test
    public void leverCookieClearsTheWebCacheOnceInItsTimeToLive() {
        final PageLoadEvent event = new PageLoadEvent(null, "https://www.shop.example/");
        lever(null).onPageLoaded(event);
        lever("other").onPageLoaded(event);
        // Neither an absent cookie nor the value other causes a clear.
        assertTrue(mClears.isEmpty());

        lever("web-now").onPageLoaded(event);
        lever("web-again").onPageLoaded(event);
        // The second web lever falls within the time-to-live of the first clear, so there is one
        // clear and one metric.
        assertEquals(1, mClears.size());
        assertEquals(1, mMetrics.size());
        assertTrue(new EmergencyLeverStorage(mApplication).getClearCacheEventTime(CacheBustType.WEB) > 0);

        // Backdating the stored time by 62 minutes moves it past the time-to-live, so the next
        // lever cookie clears the cache again.
        new EmergencyLeverStorage(mApplication).setClearCacheEventTime(CacheBustType.WEB,
                System.currentTimeMillis() - 62 * 60 * 1000L);
        lever("web-later").onPageLoaded(event);
        assertEquals(2, mClears.size());
    }
}
