/*
 * Forwards process-wide start and stop events into the shared app-visibility state, marking the
 * app visible on start and hidden on stop.
 */
package com.amazon.mShop.core.features.applicationinformation;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Observer for app process lifecycle changes.
 */
public class ProcessLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        // A repeated true keeps the stored visibility and its entry time, because setAppVisibility
        // replaces them only when the value changes.
        ApplicationInformationImpl.setAppVisibility(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        ApplicationInformationImpl.setAppVisibility(false);
    }
}
