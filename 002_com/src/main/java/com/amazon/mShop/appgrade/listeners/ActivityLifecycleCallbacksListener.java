package com.amazon.mShop.appgrade.listeners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Keep;

import com.amazon.mShop.appgrade.LifecycleState;
import com.amazon.mShop.appgrade.infrastructure.CompositionRoot;
import com.amazon.mShop.appgrade.infrastructure.FeatureLever;
import com.amazon.mShop.appgrade.infrastructure.KillSwitchLever;
import com.amazon.mShop.appgrade.metrics.MetricName;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Activity Lifecyle callbacks listener that listens for application lifecycle events.
 */
@Keep
public class ActivityLifecycleCallbacksListener extends NoOpActivityLifecycleCallbacks {

    private static final String TAG = ActivityLifecycleCallbacksListener.class.getSimpleName();
    /**
     * Static, so the one-time execute in onActivityStarted runs at most once per process even if
     * more than one instance of this listener is created.
     */
    private static final AtomicBoolean hasOnActivityStartedRun = new AtomicBoolean(false);
    private static final int BACKGROUND_TIMEOUT_MS = 100; // delay of when we ensure the application has truly entered background
    private static final AndroidPlatform androidPlatform = AndroidPlatform.getInstance();

    /**
     * Posts to the main looper, where Android delivers lifecycle callbacks, so the delayed
     * background check reads and writes lifecycleState and backgroundTimestamp on the same thread
     * as the callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final LifecycleState lifecycleState = new LifecycleState();
    // Feature lever for the appgrade service
    private final FeatureLever featureLever = new FeatureLever();
    // Kill switch for appgrade
    private final KillSwitchLever killSwitchLever = new KillSwitchLever(androidPlatform.getApplicationContext());

    /**
     * Holds the elapsedRealtime of the last background entry and stays 0 until the app first goes
     * to the background.
     */
    private long backgroundTimestamp = 0;

    @Override public void onActivityResumed(final Activity activity) {
        // The foreground check comes first, so a resume after background records the background
        // time and re-runs the command before the started flag is looked at.
        if (lifecycleState.isAppInBackground()) {
            onAppEnterForeground();
        }

        if (!lifecycleState.isAppStarted()) {
            onAppStarted();
        }
    }

    @Override public void onActivityPaused(final Activity activity) {

        // onActivityPaused() is called every time the top of the application's activity stack is changed.
        // This is true, even when transitioning from one mSHOP activity to another (i.e. deep links that open
        // multiple activities or swipe gestures). This will cause onEnterBackground() to be called even when
        // we're still inside the app. That's why we put pending this operation by 100 ms.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (!AppUtils.isApplicationForeground() && lifecycleState.isAppInForeground()) {
                    onAppEnterBackground();
                    // Once background is entered, this drops every other pending check posted by
                    // earlier pauses, so background is handled once per exit.
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }, BACKGROUND_TIMEOUT_MS);
    }

    @Override public void onActivityStarted(final Activity activity) {
        // Only act on a cold boot while neither the kill switch nor the feature lever disables appgrade.
        final boolean shouldShowDisplayAfterOnStart = !killSwitchLever.isOn()
                && StartupSequenceProvider.getModeManager().isColdBoot() && !featureLever.isOff();
        if (!shouldShowDisplayAfterOnStart) {
            return;
        }
        final CompositionRoot compositionRoot = CompositionRoot.getInstance();

        final String activityClassName = activity.getClass().getSimpleName();

        // A gateway or deep-link activity closes the display-after-gateway lever and counts down
        // its latch, which releases anything waiting on it.
        if (WebUtils.isGatewayContext(activity) || activityClassName.toLowerCase().contains("deeplink")) {
            compositionRoot.closeDisplayAfterGatewayCommandLever();
            compositionRoot.getDisplayAfterGatewayCommandLatch().countDown();
        }

        // getAndSet makes this the only execute from this path, even if later starts also pass the
        // cold-boot check.
        if (!hasOnActivityStartedRun.getAndSet(true)) {
            compositionRoot.resolve().execute();
        }
    }

    private void onAppStarted() {
        lifecycleState.setAppStarted();
        DebugUtil.Log.i(TAG, "onAppStarted()");
    }

    private void onAppEnterForeground() {
        DebugUtil.Log.i(TAG, "onAppEnterForeground()");
        lifecycleState.enterForground();
        if (killSwitchLever.isOn() || featureLever.isOff()) {
            // Skip main action.
        } else {
            CompositionRoot compositionRoot = CompositionRoot.getInstance();
            // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes. For
            // example, background at 10,000 ms and resume at 25,000 ms records 15,000 ms.
            compositionRoot.resolveMetricRecorder().recordTimer(MetricName.BACKGROUND_TIME.toString(),
                    SystemClock.elapsedRealtime() - backgroundTimestamp);
            compositionRoot.resolve().execute();
        }
    }

    private void onAppEnterBackground() {
        lifecycleState.enterBackground();
        DebugUtil.Log.i(TAG, "onAppEnterBackground()");
        backgroundTimestamp = SystemClock.elapsedRealtime();
    }
}
