package com.amazon.identity.mobi.mshop.lifecycle;

import android.app.Activity;

import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * Keeps track of the activity in front, so that sign-in work started where no activity is at hand
 * (a routing rule, say) can show its screen: an action handed to
 * {@link #setOnActivityAvailable(Consumer)} runs with the resumed activity, at once when one is in
 * front, else when the next one resumes. The platform registers it as a listener of the app's
 * activity lifecycle events.
 */
public class MAPActivityLifeCycleHandler extends NoOpActivityLifecycleCallbacks {

    private static WeakReference<Activity> sResumedActivity = new WeakReference<>(null);
    private static Consumer<Activity> sPendingAction;

    /**
     * Runs the action with the activity in front; an action that waits for one replaces any that
     * was waiting before.
     */
    public static void setOnActivityAvailable(final Consumer<Activity> action) {
        final Activity activity;
        synchronized (MAPActivityLifeCycleHandler.class) {
            activity = sResumedActivity.get();
            if (activity == null || activity.isFinishing()) {
                sPendingAction = action;
                return;
            }
        }
        action.accept(activity);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        final Consumer<Activity> action;
        synchronized (MAPActivityLifeCycleHandler.class) {
            sResumedActivity = new WeakReference<>(activity);
            action = sPendingAction;
            sPendingAction = null;
        }
        if (action != null) {
            action.accept(activity);
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        synchronized (MAPActivityLifeCycleHandler.class) {
            if (sResumedActivity.get() == activity) {
                sResumedActivity = new WeakReference<>(null);
            }
        }
    }
}
