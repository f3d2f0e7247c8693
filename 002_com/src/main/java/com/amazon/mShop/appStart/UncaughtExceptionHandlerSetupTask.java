/*
 * A staged startup task that puts a crash-saving wrapper in front of whatever default uncaught
 * exception handler the process has when the task runs; the wrapper saves first and passes the
 * crash on after.
 */
package com.amazon.mShop.appStart;

import android.util.Log;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.startup.AppCrashLogger;

import java.io.IOException;

/**
 * Wraps the default uncaught exception handler, so that a crash is saved for the next start's
 * {@link AppCrashLogger} before the previous handler takes it.
 */
public class UncaughtExceptionHandlerSetupTask extends StagedTask {

    private static final String TAG = "UncaughtExceptionHandlerSetupTask";

    @Override
    protected String getTaskID() {
        return "UncaughtExceptionHandler.setup";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        // The previous handler is captured before it is replaced so the wrapper can pass crashes
        // on; applying this task twice would chain two wrappers, each saving the same crash.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
            try {
                // A failed save is caught and logged so the previous handler still gets the crash.
                AppCrashLogger.saveAppCrashForNexusUpload(exception);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Failed to save the crash", e);
            }
            // With no earlier handler, the crash is only saved.
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, exception);
            }
        });
    }
}
