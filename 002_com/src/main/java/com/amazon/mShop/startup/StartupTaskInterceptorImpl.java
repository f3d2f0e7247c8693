/*
 * Collects the ids of non-background startup tasks as they register, keyed by priority, and at app
 * start compares them with whitelists read from the app_start_priority and splash_screen_priority
 * string array resources. Any task missing from its priority's list is logged, counted in one
 * metric event per priority, and then reported by throwing StartupTaskNotWhitelistedException.
 * Registration may come from several threads, so the store is a synchronized multimap that is
 * locked again while it is read.
 */
package com.amazon.mShop.startup;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.platform.AndroidPlatform;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import java.util.Collection;

/**
 * Checks that every non-background startup task registered is whitelisted for its priority,
 * and crashes the app otherwise.
 */
class StartupTaskInterceptorImpl extends StartupTaskInterceptor {

    private static final String TAG = StartupTaskInterceptorImpl.class.getSimpleName();
    /**
     * Set semantics per key: registering the same id twice under one priority stores it once.
     */
    private final Multimap<StartupTaskService.Priority, String> mStartupTasks;

    StartupTaskInterceptorImpl() {
        mStartupTasks = Multimaps.synchronizedMultimap(HashMultimap.<StartupTaskService.Priority, String>create());
    }

    @Override
    public void onTaskRegistered(final StartupTaskDescriptor descriptor) {
        // BACKGROUND tasks are never recorded and so never checked.
        if (!descriptor.getPriority().equals(StartupTaskService.Priority.BACKGROUND)) {
            mStartupTasks.put(descriptor.getPriority(), descriptor.getId());
        }
    }


    @Override
    public void onAppStarted() {
        final Multimap<StartupTaskService.Priority, String> startupTasksWhitelist = populateWhitelist();
        // Example: registered SPLASH_SCREEN tasks A and B with only A listed in
        // splash_screen_priority gives a result mapping SPLASH_SCREEN to B alone.
        final Multimap<StartupTaskService.Priority, String> badStartupTasks = getStartupTasksNotWhitelisted(startupTasksWhitelist);
        if(!badStartupTasks.isEmpty()) {
            logStartupTasksNotWhitelisted(badStartupTasks);
            final String errorString = "[DEBUG_ONLY] You are seeing this crash because a new startup task seems to have been added" +
                    " to the startup sequence." +
                    "If you have added this startup task or have not added  but are affected by this crash please take a look at wiki https://wiki" +
                    ".example/bin/view/Mobile/Improvement/LatencyPrevention/Android/StartupTaskWhitelist/ for more details";
            Log.e(TAG, errorString);
            // Thrown only after logging and metrics, so the details are recorded before the caller
            // fails.
            throw new StartupTaskNotWhitelistedException(errorString);
        }
    }

    private void logStartupTasksNotWhitelisted(final Multimap<StartupTaskService.Priority, String> badStartupTasks) {
        for(final StartupTaskService.Priority priority : badStartupTasks.keySet()) {
            // One event per offending priority, named with the priority's string form; each bad id
            // adds a counter of 1.0.
            final MetricEvent metric = MetricsDcmWrapper.getInstance().createMetricEvent("UnauthorizedStartupTaskAdded:"+priority);
            for (String startupId : badStartupTasks.get(priority)) {
                Log.e(TAG,
                        "This startup task is not whitelisted to run on " + priority + " priority" + " : " + startupId);
                metric.addCounter(startupId, 1.0);
            }
            DcmUtil.getDcmMetricsFactory().record(metric);
        }
    }

    private Multimap<StartupTaskService.Priority, String> getStartupTasksNotWhitelisted(final Multimap<StartupTaskService.Priority, String> startupTasksWhitelist) {
        final Multimap<StartupTaskService.Priority, String> badStartupTasks = HashMultimap.create();
        // Guava requires manual synchronization on a synchronized multimap while iterating its
        // views; without it a concurrent registration could cause a
        // ConcurrentModificationException.
        synchronized (mStartupTasks) {
            for(final StartupTaskService.Priority registeredPriority : mStartupTasks.keySet()) {
                final Collection<String> startupTaskIds = mStartupTasks.get(registeredPriority);
                for(final String startupId :startupTaskIds) {
                    // The whitelist's get returns an empty collection for an absent key, so every
                    // task under a priority other than APP_START or SPLASH_SCREEN is reported.
                    if(!startupTasksWhitelist.get(registeredPriority).contains(startupId)) {
                        badStartupTasks.put(registeredPriority, startupId);
                    }
                }
            }
            return badStartupTasks;
        }
    }

    private Multimap<StartupTaskService.Priority, String> populateWhitelist() {
        final Multimap<StartupTaskService.Priority, String> startupTasksWhitelist = HashMultimap.create();
        final Context applicationContext = AndroidPlatform.getInstance().getApplicationContext();
        // Rebuilt from resources on every call rather than cached.
        final String[] appStartStartupTasks = applicationContext.getResources().getStringArray(R.array.app_start_priority);
        for(final String appStartupTask : appStartStartupTasks) {
            startupTasksWhitelist.put(StartupTaskService.Priority.APP_START, appStartupTask);
        }
        final String[] splashStartupTasks = applicationContext.getResources().getStringArray(R.array.splash_screen_priority);
        for(final String splashStartupTask : splashStartupTasks) {
            startupTasksWhitelist.put(StartupTaskService.Priority.SPLASH_SCREEN, splashStartupTask);
        }
        return startupTasksWhitelist;
    }


}
