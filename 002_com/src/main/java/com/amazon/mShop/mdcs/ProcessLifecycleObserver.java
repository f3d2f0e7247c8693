package com.amazon.mShop.mdcs;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Registered for the app process lifecycle: MDCS reconnects when the app comes to the foreground
 * and goes quiet when it leaves it.
 */
@Keep
public class ProcessLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        MDCSServiceImpl.getInstance().onEnterForeground();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        MDCSServiceImpl.getInstance().onEnterBackground();
    }
}
