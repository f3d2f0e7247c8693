/*
 * Registers the handler's lifecycle callbacks on the application. An action set while no activity
 * is resumed must wait and run on the next resume. An action set while an activity is resumed runs
 * at once with that activity.
 */
package com.amazon.identity.mobi.mshop.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MAPActivityLifeCycleHandlerTest {

    @Test
    public void actionWaitsForTheNextResumedActivityAndRunsAtOnceWhileOneIsInFront() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new MAPActivityLifeCycleHandler());
        final List<Activity> seen = new ArrayList<>();
        final ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start().resume();
        // Pausing the first activity leaves none resumed, so the action set next must not run yet.
        first.pause();

        MAPActivityLifeCycleHandler.setOnActivityAvailable(seen::add);
        assertEquals(0, seen.size());

        // Resuming the second activity runs the waiting action once, with that activity.
        final Activity second = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        assertEquals(1, seen.size());
        assertSame(second, seen.get(0));

        // The second activity is still in front, so the new action runs at once; the count of 2
        // shows the earlier action did not run again.
        MAPActivityLifeCycleHandler.setOnActivityAvailable(seen::add);
        assertEquals(2, seen.size());
        assertSame(second, seen.get(1));
    }
}
