/*
 * Registers PMET and Pinpoint sink configurations with RNConfigurableMetricsSink and checks the
 * ids it hands back and where records go. A PMET record shows up in log lines under the tag
 * "Metrics", and a Pinpoint record shows up as a rise in a counter kept in shared preferences
 * under the configured namespace. Each test gets a fresh module and an empty log from setUp.
 */
package com.amazon.mobile.ssnap.modules.metrics.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.amazon.mShop.platform.AndroidPlatform;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The SSNAP metrics module registers sink configurations from JavaScript and records to the sinks
 * that an id names: the PMET sink through the DCM metrics factory, the Pinpoint one through the
 * analytics client, and both through the "All" id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RNConfigurableMetricsSinkTest {
    private RNConfigurableMetricsSink mModule;

    @Before
    public void setUp() {
        // The platform is set up before the module, and pinpointSequenceNumber reads its
        // application context.
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
        mModule = new RNConfigurableMetricsSink(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        // Clears log output from setup so dcmLog sees only the test's own records.
        ShadowLog.clear();
    }

    /**
     * Arguments alternate key and value, so an even count is expected; every value is stored as a
     * string.
     */
    private static WritableMap map(final String... keysAndValues) {
        final WritableMap map = Arguments.createMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String dcmLog() {
        final StringBuilder log = new StringBuilder();
        // Joins every message logged under "Metrics", one per line.
        for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("Metrics")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    /** The Pinpoint sink's count of recorded metrics, kept in the preferences of the platform's context. */
    private static long pinpointSequenceNumber() {
        // Returns -1 when nothing has been stored under the namespace yet.
        return AndroidPlatform.getInstance().getApplicationContext().getSharedPreferences(
                "com.amazon.mobile.ssnap.modules.metrics.sink.pinpoint", Context.MODE_PRIVATE).getLong("SsnapTest", -1);
    }

    @Test
    public void theAllIdRecordsToEverySinkRegisteredWithIt() {
        final WritableMap configurations = Arguments.createMap();
        configurations.putMap("PMET", map("Program", "SsnapTestProgram", "Source", "SsnapTestSource"));
        // The namespace "SsnapTest" names the preferences key that pinpointSequenceNumber reads.
        configurations.putMap("Pinpoint", map("IdentityPoolId", "us-east-1:pool", "RegionType", "us-east-1",
                "AppId", "app", "ClientMetricSeqNumberNamespace", "SsnapTest"));
        // The result maps each accepted sink name to its id, plus an "All" id that records to
        // both.
        final ReadableMap ids = mModule.registerConfigurations(configurations);
        // Read before recording, as the preferences may already hold a count.
        final long recordedBefore = pinpointSequenceNumber();

        mModule.recordCounter(ids.getString("PMET"), "PmetOnlyCounter", 2.0, Arguments.createMap());
        assertTrue(dcmLog().contains("PmetOnlyCounter"));
        // Recording to the PMET id alone leaves the Pinpoint count unchanged.
        assertEquals(recordedBefore, pinpointSequenceNumber());

        mModule.recordEvent(ids.getString("All"), "BothSinksEvent", Arguments.createMap(), Arguments.createMap(),
                Arguments.createMap());
        // The All id reaches the PMET sink, whose log carries the configured program name.
        assertTrue(dcmLog().contains("SsnapTestProgram"));
        // If no count existed, recordedBefore is -1 and the expected count is max(-1, 0) + 1 = 1;
        // otherwise it is the old count plus one.
        assertEquals(Math.max(recordedBefore, 0) + 1, pinpointSequenceNumber());
    }

    @Test
    public void aConfigurationThatFailsItsCheckGetsNoIdAndNoAllId() {
        final WritableMap configurations = Arguments.createMap();
        configurations.putMap("PMET", map("Program", "SsnapTestProgram", "Source", "SsnapTestSource"));
        // Unlike the first test, this Pinpoint entry has the region "nowhere-1" and no
        // sequence-number namespace.
        configurations.putMap("Pinpoint", map("IdentityPoolId", "pool", "RegionType", "nowhere-1", "AppId", "app"));
        final ReadableMap ids = mModule.registerConfigurations(configurations);

        assertTrue(ids.hasKey("PMET"));
        assertFalse(ids.hasKey("Pinpoint"));
        // With one sink rejected no All id is given, even though PMET was accepted.
        assertFalse(ids.hasKey("All"));
    }
}
