/*
 * Starts the social connect screen at startup when the STOP_SOCIAL_CONNECT treatment is "C". The
 * anonymous task resolves success itself whenever the screen is not launched; when
 * SocialConnectHelper launches it, this task does not touch the resolver.
 */
package com.amazon.mShop.startup.task;

import android.app.Activity;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.social.SocialConnectHelper;
import com.amazon.mShop.startup.sequence.service.impl.R;
import com.amazon.platform.extension.weblab.Weblabs;

class SocialConnectTaskDescriptor extends StartupTaskDescriptor {

    public SocialConnectTaskDescriptor(StartupTaskService.Priority priority) {
        super("taskSocialConnect",
                new StartupTask() {
                    @Override
                    public void apply(TaskStateResolver resolver, ContextHolder contextHolder) {
                        final String socialConnectTreatment =
                                Weblabs.getWeblab(R.id.STOP_SOCIAL_CONNECT).getTreatment();
                        if ("C".equals(socialConnectTreatment)) {
                            // The && short-circuits, so launchSocialConnect is called only when
                            // passesPreLaunchCheck is true, and its return value tells whether the
                            // screen started.
                            boolean shouldShowSocialConnect =
                                    SocialConnectHelper.passesPreLaunchCheck()
                                    && SocialConnectHelper.launchSocialConnect((Activity) contextHolder.getCurrentActivity().get(),
                                    "msc_start", "taskSocialConnect");

                            if (!shouldShowSocialConnect) {
                                resolver.success();
                            }
                        } else {
                            // Any other treatment, including null, skips the screen and resolves
                            // at once.
                            resolver.success();
                        }
                    }
                }, priority, new String[]{ "app_prime_upsell",
                "app_restone_weblab" }, new String[] { "app_social_connect" });
    }


}
