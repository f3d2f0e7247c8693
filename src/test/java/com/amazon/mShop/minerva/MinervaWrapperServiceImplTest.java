/*
 * Checks that the metrics service taken from the service registry writes events through the
 * Minerva client from three entry points: the Java service, the web plugin that takes a JSON
 * event, and the Metrics timer. setUp swaps in a fresh static registry through reflection and maps
 * the context, device information and metrics interfaces to their implementations. It also seeds a
 * weblab service that answers T2 to every query, and tearDown puts the earlier registry back. Each
 * test flushes the client and then counts the INFO lines logged under the Minerva tag, one per
 * written event.
 */
package com.amazon.mShop.minerva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.core.services.deviceinformation.DeviceInformationImpl;
import com.amazon.core.services.weblab.Weblab;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.minerva.smash.ext.MinervaWrapperServicePlugin;
import com.amazon.mShop.ninjaMetrics.Level;
import com.amazon.mShop.ninjaMetrics.MetricSchema;
import com.amazon.mShop.ninjaMetrics.Metrics;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The metrics service that the registry hands out records events through the metrics client, with
 * the device values that an event names, once the weblab launches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MinervaWrapperServiceImplTest {
    private Field mRegistryField;
    private Object mPreviousRegistry;

    @Before
    public void setUp() throws Exception {
        // The registry is process-wide and only the first registrations count: start from a new one.
        mRegistryField = ShopKitProvider.class.getDeclaredField("sAppScopeRegistry");
        // The field is private and static, so reflection must open it; get(null) and set(null,
        // ...) read and write the static value.
        mRegistryField.setAccessible(true);
        // Saved before clearing so tearDown can restore it.
        mPreviousRegistry = mRegistryField.get(null);
        mRegistryField.set(null, null);
        final Application application = RuntimeEnvironment.getApplication();
        // A plain Application runs no app start sequence here, so the platform setup and the
        // context service's start handler are called by hand.
        AndroidPlatform.setUp(application);
        new ContextServiceImpl.AppStartHandler().onAppStarting(application);
        // Each interface name is mapped to the name of its implementation class, and the registry
        // resolves services by these names.
        ShopKitProvider.initServiceRegistry(ImmutableMap.of(
                ContextService.class.getName(), ContextServiceImpl.class.getName(),
                DeviceInformation.class.getName(), DeviceInformationImpl.class.getName(),
                MinervaWrapperService.class.getName(), MinervaWrapperServiceImpl.class.getName()));
        // Seeding puts a ready WeblabService into the registry, so every treatment lookup the
        // metrics code makes returns T2.
        new ShopKitProvider().seed(WeblabService.class, LaunchedWeblabs::new);
    }

    @After
    public void tearDown() throws Exception {
        // Restores the registry saved in setUp so later tests in the same JVM find the state they
        // started with.
        mRegistryField.set(null, mPreviousRegistry);
    }

    @Test
    public void recordedEventIsWrittenOutWhenTheClientFlushes() {
        final MinervaWrapperService service = ShopKitProvider.getService(MinervaWrapperService.class);
        final MinervaWrapperMetricEvent event = service.createMetricEvent("checkout", "placeOrder");
        event.addLong("latency", 120L);
        // Asks for the device type to be filled from device information; it appears as
        // deviceType=ANDROID_PHONE in the written line.
        event.addPredefined(MinervaWrapperPredefinedKeys.DEVICE_TYPE);
        service.recordMetricEvent(event);

        // The flush is what writes the event out; afterwards the log holds exactly one INFO line
        // for the single event.
        MinervaWrapperServiceImpl.getMinervaClient().flush();

        final List<String> lines = ShadowLog.getLogsForTag("Minerva").stream()
                .filter(item -> item.type == Log.INFO).map(item -> item.msg).collect(Collectors.toList());
        assertEquals(1, lines.size());
        // The expected prefix shows the format: the region in brackets, then group/schema, a
        // weight of 1, then each added value as key=value in the order it was added.
        assertTrue(lines.get(0), lines.get(0).startsWith("[us-east-1] checkout/placeOrder weight=1 latency=120 deviceType=ANDROID_PHONE"));
    }

    @Test
    public void webPageRecordsAnEventThroughThePlugin() throws Exception {
        final List<Integer> results = new ArrayList<>();
        // Records each result's status so the test can check the outcomes of both calls in order.
        final CallbackContext callback = new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result.getStatus());
            }
        };
        // The event lists every value-group key, even the empty ones; the second call removes
        // strings to make the input incomplete.
        final JSONObject event = new JSONObject("{\"groupId\":\"checkout\",\"schemaId\":\"placeOrder\","
                + "\"predefinedKeys\":[],\"booleans\":{},\"longs\":{\"latency\":120},\"doubles\":{},"
                + "\"timestamps\":{},\"strings\":{}}");
        final MinervaWrapperServicePlugin plugin = new MinervaWrapperServicePlugin();

        assertTrue(plugin.execute("recordMetricEvent", event, callback));
        // Without the strings key the plugin still returns true, since it handled the action, but
        // it reports ERROR through the callback and records nothing.
        event.remove("strings");
        assertTrue(plugin.execute("recordMetricEvent", event, callback));
        MinervaWrapperServiceImpl.getMinervaClient().flush();

        // Statuses are compared by ordinal because that is what the callback stored.
        assertEquals(List.of(PluginResult.Status.OK.ordinal(), PluginResult.Status.ERROR.ordinal()), results);
        final List<String> lines = ShadowLog.getLogsForTag("Minerva").stream()
                .filter(item -> item.type == Log.INFO).map(item -> item.msg).collect(Collectors.toList());
        // Only the complete first event reaches the client, so a single line is written.
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("[us-east-1] checkout/placeOrder weight=1 latency=120"));
    }

    @Test
    public void aTimerRecordsItsLatencyAsOneEvent() {
        // The subclass only forces isEnabled to true so that logTimer records the sample.
        final Metrics metrics = new Metrics() {
            @Override
            public boolean isEnabled() {
                return true;
            }
        };
        // The schema names group checkout, schema placeOrder and metric latency; the timer value
        // 350 is written as latency=350 in one event with count=1.
        metrics.logTimer(new MetricSchema("checkout", "placeOrder", "latency", Collections.emptyList(), 0,
                Level.INFO, 100, null), 350L);

        MinervaWrapperServiceImpl.getMinervaClient().flush();

        final List<String> lines = ShadowLog.getLogsForTag("Minerva").stream()
                .filter(item -> item.type == Log.INFO).map(item -> item.msg).collect(Collectors.toList());
        assertEquals(1, lines.size());
        // The spaces on both sides make the check match a whole key=value pair, so latency=3500 or
        // xlatency=350 would not pass.
        assertTrue(lines.get(0), lines.get(0).contains(" latency=350 "));
        assertTrue(lines.get(0), lines.get(0).contains(" count=1 "));
    }

    /** Every weblab in its launch treatment. */
    private static final class LaunchedWeblabs implements WeblabService {
        @Override
        public Weblab getWeblab(String weblabName, String defaultTreatment) {
            return null;
        }

        @Override
        public String getTreatmentAndCacheForAppStartWithoutTrigger(String weblabName, String defaultTreatment) {
            // Every treatment query, with or without trigger, returns T2 whatever default it is
            // given.
            return "T2";
        }

        @Override
        public String getTreatmentAndCacheForAppStartWithTrigger(String weblabName, String defaultTreatment) {
            return "T2";
        }

        @Override
        public String getTreatmentWithoutTrigger(String weblabName, String defaultTreatment) {
            return "T2";
        }

        @Override
        public String getTreatmentWithTrigger(String weblabName, String defaultTreatment) {
            return "T2";
        }
    }
}
