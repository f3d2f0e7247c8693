/*
 * Holds the application context and the foreground activity in static fields and hands them out
 * through the ContextService interface. The two nested handlers fill in that shared state:
 * AppStartHandler wraps the Application when it starts, and ActivityLifecycleHandler tracks the
 * resumed activity. getAppContext therefore works only after onAppStarting has run.
 */
package com.amazon.platform.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;

public class ContextServiceImpl implements ContextService {
    @Nullable
    private static AppContextWrapper sAppContext;
    @Nullable
    private static Activity sCurrentActivity;

    /**
     * Throws IllegalStateException until AppStartHandler.onAppStarting has set the wrapper, so
     * callers must not use it before app start.
     */
    @Override
    @NonNull
    public Context getAppContext() {
        if (sAppContext == null) {
            throw new IllegalStateException("Application not yet ready");
        }

        return sAppContext;
    }

    /**
     * Returns null between an activity's pause and the next resume, and before any activity has
     * resumed.
     */
    @Override
    @Nullable
    public Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    @Keep
    public static final class AppStartHandler implements AppStartListener {
        @Override
        public void onAppStarting(final @NonNull Application app) {
            sAppContext = new AppContextWrapper(app);
        }
    }

    @Keep
    public static final class ActivityLifecycleHandler extends NoOpActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(final @NonNull Activity activity) {
            sCurrentActivity = activity;
        }

        @Override
        public void onActivityPaused(final @NonNull Activity activity) {
            // Cleared on every pause, so a paused activity is never reported as the current one.
            sCurrentActivity = null;
        }
    }
}
