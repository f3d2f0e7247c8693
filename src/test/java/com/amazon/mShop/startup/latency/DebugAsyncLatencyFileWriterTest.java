/*
 * Checks that the debug latency writer serializes a fully populated startup latency record as JSON
 * into a file in the application's external files directory. Robolectric supplies the application
 * and a mounted storage state. The test calls the writer's background method directly, reads the
 * file back as UTF-8, and looks for one top-level value, one value from a nested weblab entry and
 * one from a nested timing event.
 */
package com.amazon.mShop.startup.latency;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import torriFen.StartupLatency;
import torriFen.TimingEvent;
import torriFen.Weblab;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugAsyncLatencyFileWriterTest {

    @Test
    public void writesTheStartupLatencyRecordAsJson() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        // Fixes the external storage state as mounted before the write, so the write does not
        // depend on the shadow's default state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every builder field is set, some to empty strings, and the weblab and event lists hold
        // one element each, so the output has nested objects as well as top-level values.
        final StartupLatency latency = StartupLatency.newBuilder()
                .setTimestamp("2026-12-14T23:00:00.000+0000").setProducerId("mshopcoreandroid_latency")
                .setMessageId("m1").setAppVersion("1.0").setBuildNumber("7").setDeviceModel("robolectric")
                .setMarketplace("US").setOsVersion("15").setSessionId("").setStartTime(1000L)
                .setLaunchType("normal").setStartType("normal").setStartMode("cold").setNetworkType("NONE")
                .setDisplayedFeature("home").setPage("gateway").setWebViewVersion("").setIsSignedIn(false)
                .setIsPrime(false).setIsPrimeEligible(false).setPrimeFunnelUrl("").setGooglePlayVersion(1)
                .setAvailableProcessors(4).setTotalDeviceMemory(2048L).setAppMemoryUsage(64L).setNumberOfThreads(9)
                .setStartupComponent("activity").setLatency(1234)
                .setWeblabs(Collections.singletonList(Weblab.newBuilder().setName("W_1").setTreatment("T1").build()))
                .setEvents(Collections.singletonList(TimingEvent.newBuilder().setName("onCreate").setStartTime(5).setDuration(7).build()))
                .setRequestId("r1").build();

        // doInBackground runs on the test thread here, so the file is complete when the call
        // returns and can be read without waiting.
        new DebugAsyncLatencyFileWriter(application).doInBackground(latency);

        // Passing null to getExternalFilesDir gives the root of the application's external files
        // directory, where the file named MShopStartupLatency is expected.
        final String json = new String(Files.readAllBytes(
                new File(application.getExternalFilesDir(null), "MShopStartupLatency").toPath()), StandardCharsets.UTF_8);
        // The checks match the exact "key" : value spacing, so they depend on the writer's
        // pretty-printed layout. The whole JSON is the failure message. The expected values trace
        // back to setLatency(1234), treatment "T1" of the weblab and duration 7 of the event.
        assertTrue(json, json.contains("\"latency\" : 1234"));
        assertTrue(json, json.contains("\"treatment\" : \"T1\""));
        assertTrue(json, json.contains("\"duration\" : 7"));
    }
}
