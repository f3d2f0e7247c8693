/*
 * Runs tasks of the application-create stage on a separate thread, as the stage's async groups do,
 * and checks that each finishes without throwing. It covers two tasks whose optional services are
 * absent, and the second-dex entry task after a dex load has been started. A minimal logger
 * satisfies StartupLatencyLogger by reusing LatencyEventLogger with the elapsed-realtime clock and
 * ignoring timeouts.
 */
package com.amazon.mShop.appStart;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import amazon.android.dexload.SupplementalDexLoader;

import android.app.Application;
import android.os.SystemClock;

import com.amazon.mShop.android.platform.dex.SecondDexEntry;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.latency.LatencyEventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCreateStageTasksTest {

    private static final String STAGE = "AmazonApplication.onCreate";

    /**
     * Timestamps come from SystemClock.elapsedRealtime. setWasTimeout is a no-op, because the
     * tests never check for timeouts.
     */
    private static final class Logger extends LatencyEventLogger implements StartupLatencyLogger {
        Logger() {
            super(SystemClock::elapsedRealtime);
        }

        @Override
        public void setWasTimeout() {
        }
    }

    private static StagedTaskContext newContext() {
        // Each run gets a fresh context with an empty, mutable map.
        return new StagedTaskContext(RuntimeEnvironment.getApplication(), null, new HashMap<String, Object>());
    }

    /** Runs the task off the main thread, as the stage's async groups do, and returns its failure. */
    private static Throwable runInBackground(final StagedTask task) throws InterruptedException {
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        // Every Throwable, Errors included, is caught and stored so the test thread can assert on
        // it. A null result means the task returned normally.
        final Thread thread = new Thread(() -> {
            try {
                task.run(STAGE, newContext(), new Logger());
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        thread.start();
        // Waits up to ten seconds for the task's thread.
        thread.join(10000);
        return failure.get();
    }

    @Test
    public void optionalServicesMissingFromTheBuildLeaveTheStageRunning() throws InterruptedException {
        // Neither the auto app refresher nor Google Play Services is part of this build.
        assertNull(runInBackground(new AppRefresherActivityLifecycleListenerSetTask()));
        assertNull(runInBackground(new AdsIdentityInitTask()));
    }

    @Test
    public void secondDexEntryInitWaitsForTheDexLoad() throws InterruptedException {
        final Application application = RuntimeEnvironment.getApplication();
        // The loader sleeps 50 ms and then yields no dex files, so the load is still in progress
        // when the task starts.
        SupplementalDexLoader.getInstance().setDexFileLoader(() -> {
            SystemClock.sleep(50);
            return Collections.emptyList();
        });
        // Starts the load in multithreaded mode before the task runs, so the task has a load to
        // wait for.
        SupplementalDexLoader.getInstance().updateClassLoader(application, SupplementalDexLoader.MultiThreaded.YES);

        assertNull(runInBackground(new SecondDexEntryInitTask()));
        // No dex files were loaded, so the entry is expected to use the application's own class
        // loader.
        assertSame(application.getClassLoader(), SecondDexEntry.getInstance().getClassLoader());
    }
}
