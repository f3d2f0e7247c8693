/*
 * Checks that the lifecycle tracker, given a capacity of two, drops its oldest entry once a third
 * event arrives and returns the survivors oldest first, each string ending in the event name and
 * the activity's local class name.
 */
package com.amazon.mShop.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentActivityLifecycleEventTrackerTest {

    @Test
    public void keepsOnlyTheNewestEventsOldestFirst() {
        final Activity activity = Robolectric.buildActivity(Activity.class).get();
        // A capacity of two with three events recorded below means ON_CREATE is the entry expected
        // to fall out.
        final RecentActivityLifecycleEventTracker tracker = new RecentActivityLifecycleEventTracker(2);

        tracker.onCreate(activity);
        tracker.onStart(activity);
        tracker.onBackPressed(activity);

        final List<String> events = tracker.getRecentEvents();
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).endsWith(" ON_START " + activity.getLocalClassName()));
        assertTrue(events.get(1), events.get(1).endsWith(" ON_BACK_PRESSED " + activity.getLocalClassName()));
    }
}
