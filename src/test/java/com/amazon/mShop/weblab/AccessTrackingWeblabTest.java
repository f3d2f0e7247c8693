package com.amazon.mShop.weblab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccessTrackingWeblabTest {

    @Test
    public void weblabsFirstReadAfterTheWindowAreLeftOutAndTheSnapshotNamesThemByNumber() {
        new AccessTrackingWeblab(new DefaultWeblab("MSHOP_ANDROID_EARLY_12345", "T1"), null).getTreatmentAssignment();
        final long windowEnd = SystemClock.elapsedRealtime();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new AccessTrackingWeblab(new DefaultWeblab("MSHOP_ANDROID_LATE_67890", "C"), null)
                .getTreatmentAndRecordTrigger().getTreatment();

        final Map<String, String> inWindow = AccessTrackingWeblab.getAccessedWeblabs(windowEnd);
        assertEquals("T1", inWindow.get("MSHOP_ANDROID_EARLY_12345"));
        assertFalse(inWindow.containsKey("MSHOP_ANDROID_LATE_67890"));

        final List<String> snapshot = Arrays.asList(AccessTrackingWeblab.getAccessedWeblabsWithoutPrefix().split(" "));
        assertTrue(snapshot.contains("12345:T1"));
        assertTrue(snapshot.contains("67890:C"));
    }
}
