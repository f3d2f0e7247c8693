/*
 * Ties splash-screen state to a lifecycle. On stop, it clears the page-load listener's home-loaded
 * flag. On pause, it refreshes remote configuration, but only under treatment T1. Each handler
 * catches any throwable, and only the stop handler logs a ref marker for it.
 */
package com.amazon.appunique.splashscreen.plugins;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.amazon.appunique.splashscreen.SplashRemoteConfigLoader;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Objects;

public class SplashScreenLifecycleListener implements LifecycleObserver {
    private static final String HIGHER_FREQUENCY_CONFIG_GET_WEBLAB = "APP_UNIQUE_ANDROID_NATIVE_INGRESS_EVENT_SPLASH_SCREEN_RUNTIME_CONFIG_HIGHER_FREQUENCY_GET_440614";

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void resetHomeLoadedState() {
        try {
            // Posts false, so the next home page load is treated as a first load again.
            SplashScreenPageLoadListener.resetHomeLoadedState();
        } catch (Throwable ignored) {
            ShopKitProvider.getService(AppXLogMetrics.class).logRefMarker("auni_on_stop_threw");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void triggerGetRemoteConfig() {
        // C is the fallback treatment passed with the trigger, and any result other than T1 skips
        // the refresh.
        try {
            // trigger higher frequency get config if T1.
            if (Objects.equals(ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger(HIGHER_FREQUENCY_CONFIG_GET_WEBLAB, "C"), "T1")) {
                SplashRemoteConfigLoader.triggerGetRemoteConfig();
            }
        } catch (Throwable ignored) {}
    }
}
