/*
 * Exercises two staged startup tasks on Robolectric activities, each handed a StagedTaskContext
 * and a minimal latency logger. The snapshot task hooks the activity in the context before it is
 * created, so the activity's lifecycle later drives the snapshot calls. The draw task takes a
 * pre-draw listener from the context's variable map and puts it on the content view's tree
 * observer.
 */
package com.amazon.mShop.splashscreen.stagedTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ViewTreeObserver;

import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.latency.LatencyEventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.splashscreen.SnapshotsUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupActivityStagedTasksTest {

    /**
     * Records each SnapshotsUtility call in order, so the test can tell which lifecycle step made
     * it.
     */
    public static class SnapshotActivity extends Activity implements SnapshotsUtility {
        final List<String> mCalls = new ArrayList<>();

        @Override
        public void checkSnapshots() {
            mCalls.add("check");
        }

        @Override
        public void restoreSnapshots(Bundle savedInstanceState) {
            mCalls.add("restore");
        }
    }

    /**
     * Satisfies the logger parameter of each task's run, timing with elapsedRealtime;
     * setWasTimeout does nothing.
     */
    private static final class Logger extends LatencyEventLogger implements StartupLatencyLogger {
        Logger() {
            super(SystemClock::elapsedRealtime);
        }

        @Override
        public void setWasTimeout() {
        }
    }

    @Test
    public void snapshotsAreRestoredOnCreateAndCheckedOnEachResume() {
        final ActivityController<SnapshotActivity> controller = Robolectric.buildActivity(SnapshotActivity.class);
        final SnapshotActivity activity = controller.get();
        // The task runs before create, so its hooks are already in place when the lifecycle below
        // starts.
        new SessionSnapshotsLifecycleObserveStagedTask().run("test",
                new StagedTaskContext(activity.getApplication(), activity, null), new Logger());

        // One create and two resumes should give restore, check, check.
        controller.create().start().resume().pause().resume();

        // Three calls means one restore for the single create plus one check per resume; the pause
        // adds none.
        assertEquals(3, activity.mCalls.size());
        assertEquals("restore", activity.mCalls.get(0));
        assertEquals("check", activity.mCalls.get(2));
    }

    @Test
    public void startupDrawsAreHeldBackByTheGivenListener() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Map<String, Object> variables = new HashMap<>();
        // The listener returns false, which cancels any draw it sees; it is passed under the
        // "onPreDrawListener" key.
        variables.put("onPreDrawListener", (ViewTreeObserver.OnPreDrawListener) () -> false);

        new OptimizeStartupDrawsStagedTask().run("test",
                new StagedTaskContext(activity.getApplication(), activity, variables), new Logger());

        // dispatchOnPreDraw returns true when a listener cancels the draw, so true shows the given
        // listener was added to the content view's observer.
        assertTrue(activity.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnPreDraw());
    }
}
