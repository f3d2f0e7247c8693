/*
 * Before each test, saves and clears ShopKitProvider's static app-scope registry by reflection,
 * registers the ISS benchmark and web view services under their interface names, and looks up the
 * benchmark service. The old registry is put back after each test. The tests call the service's
 * log methods in sequence and count the lines under the Metrics log tag that name each metric.
 */
package com.amazon.mShop.iss.impl.log;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazon.mShop.iss.api.ISSBenchmarkLoggingService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * The benchmark service, as the service registry names it, records the time to the first search
 * once, and the timings of each search from its tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ISSBenchmarkLoggingServiceImplTest {
    /**
     * Reflective handle on the static registry, kept with its earlier value so tearDown can
     * restore it for other tests.
     */
    private Field mRegistryField;
    private Object mPreviousRegistry;
    private ISSBenchmarkLoggingService mService;

    @Before
    public void setUp() throws Exception {
        mRegistryField = ShopKitProvider.class.getDeclaredField("sAppScopeRegistry");
        mRegistryField.setAccessible(true);
        mPreviousRegistry = mRegistryField.get(null);
        // The registry is set to null before initServiceRegistry so the lookup below resolves
        // against the map given here, not one left by earlier code.
        mRegistryField.set(null, null);
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
        // The names ServiceRegistryInitializer registers.
        ShopKitProvider.initServiceRegistry(ImmutableMap.of(
                "com.amazon.mShop.iss.api.ISSBenchmarkLoggingService",
                "com.amazon.mShop.iss.impl.log.ISSBenchmarkLoggingServiceImpl",
                "com.amazon.mShop.iss.api.web.ISSWebViewService",
                "com.amazon.mShop.iss.impl.web.ISSWebViewServiceImpl"));
        mService = ShopKitProvider.getService(ISSBenchmarkLoggingService.class);
    }

    @After
    public void tearDown() throws Exception {
        mRegistryField.set(null, mPreviousRegistry);
    }

    @Test
    public void onlyTheFirstTapAfterTheFirstResumeEndsTheTimeToFirstSearch() {
        // Resume, tap, resume, tap: the second resume and the second tap add nothing, so each
        // time-to-first-search metric appears once.
        mService.logIfFirstActivityResume();
        mService.logSearchTapped();
        mService.logIfFirstActivityResume();
        mService.logSearchTapped();

        assertEquals(1, recorded("TimeToFirstSearchFromAppStart"));
        assertEquals(1, recorded("TimeToFirstSearchFromActivityReady"));
    }

    @Test
    public void eachSearchIsTimedFromItsTapAndTypingCountsOnlyWhenTheCustomerTyped() {
        // The three accepts yield two acceptance timings, matching the two taps. The empty text
        // change is not counted as typing, two renders give one first-render metric, and only the
        // first tapped search, which had typing, gives a keyboard-search timing.
        mService.logSearchAccepted();
        mService.logSearchTapped();
        mService.logSearchbarTextChange("");
        mService.logSearchbarTextChange("s");
        mService.logSearchbarTextChange("sh");
        mService.logSuggestionRendered();
        mService.logSuggestionRendered();
        mService.logSearchAccepted();
        mService.logSearchTapped();
        mService.logSearchAccepted();

        assertEquals(1, recorded("TimeToFirstKeydown"));
        assertEquals(1, recorded("TimeToFirstRenderedSuggestion"));
        assertEquals(2, recorded("TimeToSearchAcceptance"));
        assertEquals(1, recorded("TimeToKeyboardSearch"));
    }

    private static long recorded(String metric) {
        // Counts Metrics log lines containing the metric name followed by a colon; the colon keeps
        // a name from matching a longer name that starts with it.
        return ShadowLog.getLogsForTag("Metrics").stream().filter(log -> log.msg.contains(metric + ":")).count();
    }
}
