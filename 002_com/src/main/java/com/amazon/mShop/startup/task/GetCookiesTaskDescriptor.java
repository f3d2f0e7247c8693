/*
 * Builds a descriptor whose task runs SSO initialization for the identity type that SSOUtil
 * reports, passing it the current activity, between two latency time points. Whether the
 * app_locale array is passed depends on isFirstTask.
 */
package com.amazon.mShop.startup.task;

import android.app.Activity;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.StartupLatencyTracker;

/**
 * Descriptor for get cookies and get account.
 */
public class GetCookiesTaskDescriptor extends StartupTaskDescriptor {
    public GetCookiesTaskDescriptor(final StartupTaskService.Priority priority,
                                    final boolean isFirstTask) {
        // The fourth argument is null when isFirstTask is true and an app_locale array otherwise,
        // so one class covers both placements of this task.
        super("taskGetCookiesAndAccount",
               new StartupTask() {
                    @Override
                    public void apply(final TaskStateResolver stateResolver,
                                      final ContextHolder contextHolder) {
                        final String tag = "taskGetCookiesAndAccount()";
                        StartupLatencyTracker.addTimePoint(tag, true);
                        // The held object is cast to Activity, so anything else stored there
                        // throws ClassCastException and success is never reported.
                        Activity currentActivity = (Activity)contextHolder.getCurrentActivity()
                                .get();
                        SSOUtil.getCurrentIdentityType().handleSSOInit(currentActivity);
                        StartupLatencyTracker.addTimePoint(tag, false);
                        stateResolver.success();
                    }
                },
                priority,
                isFirstTask ? null : new String[] {"app_locale"},
                new String[] {"app_cookie_account"});
    }
}
