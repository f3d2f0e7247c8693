/*
 * Requests localization config from the config endpoint each time the app comes back to the
 * foreground, when the config client's periodic-call check allows it. Only the resumed and stopped
 * callbacks act: a stopped activity records whether the app has left the foreground, and the next
 * resume reads that flag before calling. The other lifecycle callbacks do nothing.
 */
package com.amazon.shopkit.service.localization.impl.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.amazon.mShop.util.AppUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

class LocalizationActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = LocalizationActivityLifecycleCallbacks.class.getSimpleName();

    /**
     * Starts as true so the first resume after these callbacks are registered counts as a return
     * to the foreground and runs the config check.
     */
    private AtomicBoolean inTheBackground = new AtomicBoolean(true);

    private final LocalizationConfigRequestClient configRequestClient;
    private final ConfigRequestTaskFactory configRequestTaskFactory;
    private final AppInformation appInfo;

    @Inject
    public LocalizationActivityLifecycleCallbacks(AppInformation appInfo, ConfigRequestTaskFactory configRequestTaskFactory, LocalizationConfigRequestClient configRequestClient) {
        this.appInfo = appInfo;
        this.configRequestTaskFactory = configRequestTaskFactory;
        this.configRequestClient = configRequestClient;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        /* no-op */
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        /* no-op */
    }

    @Override
    public void onActivityStarted(Activity activity) {
        /* no-op */
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Example: the app launches with the flag true, so the first resume clears it and may call
        // the endpoint; later resumes while the flag stays false make no call.
        if (inTheBackground.get()) {

            inTheBackground.set(false);

            Log.d(TAG, "MShop moved to foreground. Checking the condition for the call to the config endpoint....");

            // The flag is cleared even when this check says no, so a skipped call is not retried
            // until a later stop marks the app as backgrounded.
            if (configRequestClient.shouldCallConfigEndpointPeriodically()) {
                LocalizationConfigRequestTask configRequestTask = this.configRequestTaskFactory.createConfigRequestTask();

                // The start type's string form goes into the endpoint URI built by the client, and
                // the task from the factory is passed along with that URI to the call.
                String startType = appInfo.getStartType().toString();

                String configEndpointUri = configRequestClient.createEndpointUri(startType);

                this.configRequestClient.callConfigEndpoint(configEndpointUri, configRequestTask);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        /* no-op */
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Recomputed on every stop rather than set to true, so stopping one activity while
        // AppUtils still reports the app in the foreground leaves the flag false and the next
        // resume makes no call.
        this.inTheBackground.set(!AppUtils.isApplicationForeground());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        /* no-op */
    }
}
