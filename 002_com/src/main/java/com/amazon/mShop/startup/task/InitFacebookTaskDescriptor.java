package com.amazon.mShop.startup.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mShop.advertising.AdvertisingUtils;
import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupServiceProvider;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.metrics.nexus.api.NexusClient;
import com.amazon.mShop.metrics.nexus.messages.NexusMessageType;
import com.amazon.mShop.metrics.nexus.utils.NexusProviderUtil;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class InitFacebookTaskDescriptor extends StartupTaskDescriptor {

    public InitFacebookTaskDescriptor(final StartupTaskService.Priority priority) {
        // Requires "app_gateway_activity" and has no blocking tasks.
        super("taskPostFacebookEvent", new FacebookTask(), priority, new String[] { "app_gateway_activity" },
            null);
    }

    static class FacebookTask implements StartupTask {

        public FacebookTask() {
            // nothing to do
        }

        @Override
        public void apply(final TaskStateResolver resolver, final ContextHolder contextHolder) {
            // Mode 0 is Context.MODE_PRIVATE.
            final SharedPreferences prefs = StartupServiceProvider.getStartupTaskService()
                .getApplicationContext()
                .getSharedPreferences("app_install_prefs", 0);
            // Check if we have logged the app install event
            if (!prefs.getBoolean("app_install_event_log_attempted", false)) {
                // If we have not logged the app install event, get the device
                // advertising info
                final AdvertisingUtils.AndroidAdvertisingInfo info =
                        getAdsInfo(StartupServiceProvider.getStartupTaskService().getApplicationContext());

                // We can only log the install event when advertising info is
                // available and is not limit ad tracking enabled
                if ((null != info) && (!info.isLimitAdTrackingEnabled())) {
                    // log via Nexus
                    logViaNexus(info.getAdId());

                    // Once we have logged the app install event, put in
                    // the shared preference to indicate that we have attempted logging the
                    // event.
                    final SharedPreferences.Editor editor = prefs.edit();
                    // Written only when advertising info exists and ad tracking is not limited.
                    // Otherwise nothing is stored and every later start tries again. The flag is
                    // set even when logViaNexus logged nothing.
                    editor.putBoolean("app_install_event_log_attempted", true);
                    // apply writes asynchronously. A crash right after could lose the flag and log
                    // the install once more.
                    editor.apply();
                }
            }
            // Success is reported whether or not the event was logged.
            resolver.success();
        }

        /**
         * Package-private so tests can override the advertising lookup.
         */
        @VisibleForTesting
        AdvertisingUtils.AndroidAdvertisingInfo getAdsInfo(final Context context) {
            return new AdvertisingUtils().getAdvertisingInfo(context);
        }

        @VisibleForTesting
        void logViaNexus(final String adId) {
            final Optional<NexusClient> optClientInstance = NexusProviderUtil.getOptionalNexusClientInstance();
            // The event is dropped when no client is present or logging is disabled.
            if (optClientInstance.isPresent() && optClientInstance.get().isLoggingEnabled()) {
                // A single immutable entry: "adId" maps to a one-element list.
                final Map<String, List<String>> attrs = Collections.<String, List<String>>singletonMap("adId", Arrays.asList(adId));

                optClientInstance.get().logMetric(NexusMessageType.APP_INSTALL, attrs);
            }
        }
    }
}
