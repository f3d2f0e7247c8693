/*
 * Tracks live activities through the application's lifecycle callbacks: creation adds an activity
 * to a weakly keyed set, destruction removes it, and getActiveActivities hands out a snapshot copy
 * under the same lock. Nothing is tracked until this object is registered with the application,
 * and the other callbacks do nothing.
 */
package com.amazon.internationalization.service.localization.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the activities that were created and not yet destroyed.
 */
public class ActiveActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak keys let an activity that is garbage collected without a destroy callback drop out of
     * the set instead of being kept in memory.
     */
    private final Set<Activity> mActiveActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /**
     * @return the activities alive now
     */
    protected synchronized List<Activity> getActiveActivities() {
        // A copy, so callers can iterate it while activities are added or removed.
        return new ArrayList<Activity>(mActiveActivities);
    }

    @Override
    public synchronized void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        mActiveActivities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(final Activity activity) {
        mActiveActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(final Activity activity) {
    }

    @Override
    public void onActivityResumed(final Activity activity) {
    }

    @Override
    public void onActivityPaused(final Activity activity) {
    }

    @Override
    public void onActivityStopped(final Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {
    }
}
