package com.amazon.platform.extension.core;

import android.app.Activity;
import android.app.Application;

import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners contributed to the {@link #EXTENSION_POINT} extension point. {@link AppStartHandler}
 * creates them once when the app starts and registers each with the application, so they hear
 * every activity's lifecycle; activities hand their configuration changes on through
 * {@link #onConfigurationChanged(Activity)}.
 */
public final class LifecycleListeners {

    static final String EXTENSION_POINT = "com.amazon.platform.core.activity-lifecycle-events";

    private static final List<Application.ActivityLifecycleCallbacks> sListeners = new CopyOnWriteArrayList<>();

    private LifecycleListeners() {
    }

    /**
     * Tells the registered listeners that take configuration changes that the activity's
     * configuration changed.
     */
    public static void onConfigurationChanged(Activity activity) {
        for (Application.ActivityLifecycleCallbacks listener : sListeners) {
            if (listener instanceof NoOpActivityLifecycleCallbacks) {
                ((NoOpActivityLifecycleCallbacks) listener).onConfigurationChanged(activity);
            }
        }
    }

    /**
     * Registered at the app start extension point: creates the activity lifecycle listeners and
     * registers them with the application.
     */
    public static class AppStartHandler implements AppStartListener {

        @Override
        public void onAppStarting(Application application) {
            final List<Application.ActivityLifecycleCallbacks> listeners =
                    new ExecutableFactory<Application.ActivityLifecycleCallbacks>(EXTENSION_POINT, "class")
                            .getExecutables(RegistryFactory.getRegistry());
            for (Application.ActivityLifecycleCallbacks listener : listeners) {
                application.registerActivityLifecycleCallbacks(listener);
                sListeners.add(listener);
            }
        }
    }
}
