/*
 * Checks two ways ActivityChaserServiceImpl runs work for an activity the predicate accepts. The
 * platform's static instance is reset by reflection and set up with this test's application before
 * the chaser is made. With the flag false, the work waits for the activity's resume; with true, it
 * runs at once on the created activity. Work queued and then cleared with clearExecutionQueue
 * never runs.
 */
package com.amazon.mShop.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.amazon.mShop.platform.AndroidPlatform;
import com.google.common.base.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityChaserServiceImplTest {

    @Test
    public void workRunsOnTheQualifiedActivityNowOrWhenItIsResumed() throws ReflectiveOperationException {
        // The platform keeps the first application it is given; each test has its own.
        final Field platform = AndroidPlatform.class.getDeclaredField("sInstance");
        platform.setAccessible(true);
        platform.set(null, null);
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
        final ActivityChaserServiceImpl chaser = new ActivityChaserServiceImpl();
        final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        final Predicate<Activity> qualified = activity -> activity == controller.get();
        final List<String> ran = new ArrayList<>();

        chaser.runForActivity(qualified, false, activity -> ran.add("on resume"));
        chaser.runForActivity(qualified, true, activity -> ran.add("now"));
        // Only the immediate work has run: the activity is created but not yet resumed.
        assertEquals(List.of("now"), ran);

        controller.start().resume();
        assertEquals(List.of("now", "on resume"), ran);

        controller.pause();
        chaser.runForActivity(qualified, false, activity -> ran.add("cleared"));
        // Work queued while paused is dropped here, so the next resume runs nothing new.
        chaser.clearExecutionQueue(qualified);
        controller.resume();
        assertEquals(List.of("now", "on resume"), ran);
    }
}
