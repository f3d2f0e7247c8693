package com.amazon.shopkit.service.applicationinformation.v2.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

/**
 * Observer for app process lifecycle changes.
 */
public class ProcessLifecycleObserver implements LifecycleObserver {

    /**
     * Fires when the first activity of the process starts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        ApplicationInformationImpl.setAppVisibility(true);
    }

    /**
     * Fires after the last activity of the process has stopped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        ApplicationInformationImpl.setAppVisibility(false);
    }
}
