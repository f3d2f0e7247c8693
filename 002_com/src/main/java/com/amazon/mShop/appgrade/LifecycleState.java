package com.amazon.mShop.appgrade;

/**
 * Whether the app has started and whether it is in the foreground or the background. It starts in
 * the foreground and not started; the lifecycle listener moves it on the main thread.
 */
public class LifecycleState {
    private boolean appStarted;
    private boolean inBackground;

    public boolean isAppStarted() {
        return appStarted;
    }

    public void setAppStarted() {
        appStarted = true;
    }

    public boolean isAppInBackground() {
        return inBackground;
    }

    public boolean isAppInForeground() {
        return !inBackground;
    }

    public void enterForground() {
        inBackground = false;
    }

    public void enterBackground() {
        inBackground = true;
    }
}
