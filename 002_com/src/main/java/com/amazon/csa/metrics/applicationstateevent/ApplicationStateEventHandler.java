package com.amazon.csa.metrics.applicationstateevent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.amazon.mls.api.LoggingApi;

/**
 * Handling an event to report application foreground/background.
 */
/* package */ class ApplicationStateEventHandler {
    /**
     * Registers an observer called when application enters foreground or background.
     * The observer automatically detects foreground/background and logs the event.
     */
    /* package */ void init() {
        // ProcessLifecycleOwner reports ON_START and ON_STOP for the whole process, not for each
        // activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(
                new LifecycleObserver() {
                    // One device type provider is shared by every event from this observer.
                    private DeviceTypeProvider mDeviceTypeProvider = new DeviceTypeProvider();
                    private ForegroundIdProvider mForegroundProvider;

                    @OnLifecycleEvent(Lifecycle.Event.ON_START)
                    // This method is called when application is moved to foreground.
                    public void onForeground() {
                        // A new provider on each foreground, so each foreground/background pair
                        // carries its own id.
                        mForegroundProvider = new ForegroundIdProvider();
                        ApplicationStateEvent event = new ApplicationStateEvent(
                                "Foreground",
                                mForegroundProvider,
                                mDeviceTypeProvider);
                        LoggingApi.getLogger().log(event);
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                    // This method is called when application is moved to background.
                    public void onBackground() {
                        // Reuses the provider of the last foreground. It is null if ON_STOP comes
                        // first.
                        ApplicationStateEvent event = new ApplicationStateEvent(
                                "Background",
                                mForegroundProvider,
                                mDeviceTypeProvider);
                        LoggingApi.getLogger().log(event);
                    }
                }
        );
    }
}
