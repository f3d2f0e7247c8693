/*
 * Registers a startup task that, five seconds after it runs, tries to create and run an
 * FFSStartupScheduler found by class name. The task itself only schedules a one-shot Timer. The
 * delayed work runs on that Timer's background thread, and the Timer is cancelled after its single
 * execution. If the scheduler class can't be found, can't be built, or isn't a Runnable, the
 * delayed task does nothing.
 */
package com.amazon.mShop.startup.task;

import android.util.Log;

import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;

import java.lang.reflect.Constructor;
import java.util.Timer;
import java.util.TimerTask;

public class FFSServiceTaskDescriptor extends StartupTaskDescriptor {

    private static final String TAG = FFSServiceTaskDescriptor.class.getName();

    public FFSServiceTaskDescriptor(final StartupTaskService.Priority priority) {
        super("taskStartFFSService", new StartFFSServiceTask("taskStartFFSService"), priority, new String[0],
                new String[0]);
    }

    /**
     * This task schedules a FFSStartupScheduler task to be run later.
     */
    private static class StartFFSServiceTask extends SingleExecutionStartupTask {

        StartFFSServiceTask(final String taskName) {
            super(taskName);
        }

        @Override
        public void run() {
            Log.d(TAG, "scheduleFFSStart");
            // Each run creates a new Timer, and each Timer has its own non-daemon thread, which
            // the finally block below stops.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        new StartFFSTimerTask().run();
                    } finally {
                        // Placed in finally so the Timer is cancelled even when the FFS runnable
                        // throws; that exception is not caught here.
                        timer.cancel();
                    }
                }
            }, 5000); // 5 seconds in ms
        }
    }

    /**
     * Timer task that runs the FFS startup runnable, if FFS is available.
     */
    private static class StartFFSTimerTask extends TimerTask {

        public void run() {
            // Null means the scheduler could not be created, so there is nothing to run.
            final Runnable ffSStartup = getFFSStartupRunnableUsingReflection();
            if (null == ffSStartup) {
                return;
            }
            ffSStartup.run();
        }
    }

    /**
     * Creates the FFS startup runnable, or returns null if FFS isn't in the build.
     */
    private static Runnable getFFSStartupRunnableUsingReflection() {
        try {
            final Class<?> ffsStartupClass = Class.forName("com.amazon.whisperjoin.mshop.FFSStartupScheduler");
            final Constructor<?> ffsStartupConstructor = ffsStartupClass.getConstructor();

            // If the created object isn't a Runnable, the cast throws ClassCastException, and the
            // catch below turns that into a null result as well.
            return (Runnable)ffsStartupConstructor.newInstance();
        } catch (final Exception ignore) {
            // FFS is not supported
        }
        return null;
    }
}
