/*
 * Sets up the platform, the context service and the service registry, then calls the module's
 * refreshRegionMonitors as the React Native bridge would. The registry maps
 * RegionMonitoringService to NotingRegionMonitoringService, and the test reads back that class's
 * static CALLS list. The metric is found in Robolectric's captured log under the "Metrics" tag.
 */
package com.amazon.mobile.goals.ssnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.goals.RegionMonitoringService;
import com.amazon.goals.model.Callback;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.platform.service.AppRegistries;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.google.common.collect.ImmutableMap;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The GOALS SSNAP module counts each call from JavaScript and hands it to the region monitoring
 * service that the registry gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GOALSRegionMonitoringServiceSSNAPModuleTest {

    /** The region monitoring library's service, which the program does not hold: it notes its calls. */
    public static class NotingRegionMonitoringService implements RegionMonitoringService {
        /**
         * Static because the registry creates its own instance from the class name, so the test
         * never holds that instance. The list is shared by every instance and is never cleared
         * here.
         */
        static final List<String> CALLS = new ArrayList<>();

        @Override
        public void refreshRegionMonitors(final String clientId, final Callback<Void> onSuccess,
                final Callback<Object> onFailure) {
            // Records only the client id. Neither callback is invoked, so the promise handed to
            // the module is never settled through this service.
            CALLS.add("refresh " + clientId);
        }

        @Override
        public void getGOALSApplicationId(final Callback<String> onSuccess, final Callback<Object> onFailure) {
            CALLS.add("applicationId");
        }
    }

    @Test
    public void aRefreshFromJavaScriptIsCountedAndReachesTheServiceWithItsClient() {
        // The platform, the context service and the registry are all set up before the module is
        // built, since the module reaches the service through the registry.
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
        new ContextServiceImpl.AppStartHandler().onAppStarting(RuntimeEnvironment.getApplication());
        AppRegistries.init(ImmutableMap.of(
                "com.amazon.core.services.context.ContextService", "com.amazon.platform.context.ContextServiceImpl",
                "com.amazon.goals.RegionMonitoringService", NotingRegionMonitoringService.class.getName()));
        final GOALSRegionMonitoringServiceSSNAPModule module = new GOALSRegionMonitoringServiceSSNAPModule(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        final WritableMap options = Arguments.createMap();
        options.putString("clientId", "deliveryTracker");

        // The promise is a dynamic proxy whose every method returns null, so any resolve or reject
        // is accepted and ignored.
        module.refreshRegionMonitors(options, (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[] {Promise.class}, (proxy, method, args) -> null));

        assertEquals(List.of("refresh deliveryTracker"), NotingRegionMonitoringService.CALLS);
        // Scans every log line under the "Metrics" tag for the event name. The |= keeps the flag
        // true once any line matches.
        boolean counted = false;
        for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("Metrics")) {
            counted |= item.msg.contains("RefreshRegionMonitorsInvoked");
        }
        assertTrue(counted);
    }
}
