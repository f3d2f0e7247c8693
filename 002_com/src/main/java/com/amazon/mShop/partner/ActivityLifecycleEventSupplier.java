package com.amazon.mShop.partner;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app's screens are created.
 */
public enum ActivityLifecycleEventSupplier {
    INSTANCE;

    /**
     * The lifecycle steps that an {@link AmazonActivityLifecycleEventListener} is told of.
     */
    public enum ActivityEvent {
        ON_CREATE,
        ON_START,
        ON_RESTART,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY,
        ON_BACK_PRESSED,
        ON_CONFIGURATION_CHANGED
    }

    private final List<ActivityLifecycleEventListener> mListeners = new CopyOnWriteArrayList<ActivityLifecycleEventListener>();

    /**
     * Adds the listener once; adding it again does nothing.
     */
    public void addActivityContextListener(final ActivityLifecycleEventListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeActivityContextListener(final ActivityLifecycleEventListener listener) {
        mListeners.remove(listener);
    }

    public void fireOnCreate(final Activity activity) {
        for (final ActivityLifecycleEventListener listener : mListeners) {
            listener.onCreate(activity);
        }
    }
}
