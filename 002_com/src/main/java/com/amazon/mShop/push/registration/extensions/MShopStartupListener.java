/*
 * Hooks app startup stages to set up push notifications. Background and interactive starts both
 * obtain the push notification manager. The interactive start also reports the OS notification
 * state on API 26 and later and makes sure notification channels exist. When isOS13Plus holds, it
 * counts the app start, subscribes to the prompt's SSNAP event and, once a weblab treatment is
 * known, asks for OS push permission in a way that depends on that treatment. The first created
 * activity subscribes to weblab sync.
 */
package com.amazon.mShop.push.registration.extensions;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.push.registration.OptOutTrackingHandler;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.push.registration.api.PushPermissionService;
import com.amazon.mShop.push.registration.channels.NotificationChannelHelper;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptEventHandler;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptMetrics;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptNexusEvent;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptTriggerPoint;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptUtil;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptValidator;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptWeblab;
import com.amazon.mShop.push.registration.utils.PushStateSyncScheduler;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;

@Keep
public class MShopStartupListener extends AppStartupListener {
    private static final String TAG = "MShopStartupListener";

    @Override
    public void onAppStartedInBackground() {
        super.onAppStartedInBackground();
        // The returned instance is discarded; the call is made only for its side effects.
        PushNotificationManager.getInstance();
    }

    @Override
    public void onReadyForUserInteraction() {
        super.onReadyForUserInteraction();
        PushNotificationManager.getInstance();
        // The OS notification state is only reported on Oreo (API 26) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OptOutTrackingHandler.createWithContext(ShopKitProvider.getService(ContextService.class).getAppContext())
                                 .fetchAndSendOSNotificationStateToPFE();
        }

        // The same app context is reused for channel setup, the validator, the SSNAP handler and
        // the T4/T5 reporting below.
        Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        new NotificationChannelHelper(context).createChannelsIfNotCreated();

        if (EducationalPromptUtil.isOS13Plus()) {
            EducationalPromptValidator validator = new EducationalPromptValidator(context);
            // Runs before the weblab callback is registered, so any getAppStartCount read inside
            // that callback comes after this increment.
            validator.incrementAppStartCount();
            subscribeToEducationalPromptSsnapEvent(context);

            EducationalPromptWeblab.onWeblabReady(treatment -> {
                // Treatment "C" requests permission directly, with no callback for the outcome.
                // Any treatment other than "C", "T4" or "T5" does nothing here.
                if ("C".equals(treatment)) {
                    if (EducationalPromptUtil.isRequestOSPushPermissionFeasible()) {
                        EducationalPromptUtil.requestOSPushPermission();
                        // The flag and the sync tasks are only set when the feasibility check
                        // passed and the request was made.
                        validator.setOSPermissionPromptHasShownFlag();
                        PushStateSyncScheduler.scheduleSyncTasks();
                    }
                } else if ("T4".equals(treatment) || "T5".equals(treatment)) {
                    // T4 and T5 go through PushPermissionService with the current activity, and
                    // the consumer receives whether the user accepted.
                    ShopKitProvider.getService(PushPermissionService.class).requestOSPushPermissionIfFeasible(ShopKitProvider.getService(ContextService.class).getCurrentActivity(),
                    (permissionAccepted) -> {
                        // The OS notification state is reported on both outcomes, before the
                        // metric and event for the user's choice.
                        OptOutTrackingHandler.createWithContext(context).fetchAndSendOSNotificationStateToPFE();
                        if (permissionAccepted) {
                            // Both branches use the AppStart trigger point and differ only in the
                            // metric name and the action string.
                            EducationalPromptTriggerPoint triggerPoint = EducationalPromptTriggerPoint.AppStart;
                            EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint("UserActionOSAllowCount",
                                    treatment, triggerPoint);
                            EducationalPromptNexusEvent.createEvent().setAction("os_allow").setActionOutcome("success")
                                    .setAppStartCount(validator.getAppStartCount()).setTriggerPoint(triggerPoint)
                                    .setWeblabTreatment(treatment)
                                    .emit();
                        } else {
                            EducationalPromptTriggerPoint triggerPoint = EducationalPromptTriggerPoint.AppStart;
                            EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint("UserActionOSDisallowCount",
                                    treatment, triggerPoint);
                            EducationalPromptNexusEvent.createEvent().setAction("os_disallow").setActionOutcome("success")
                                    .setAppStartCount(validator.getAppStartCount()).setTriggerPoint(triggerPoint)
                                    .setWeblabTreatment(treatment)
                                    .emit();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onFirstActivityCreated() {
        super.onFirstActivityCreated();
        // Subscribing here, at the first activity, happens apart from the treatment callback
        // registered in onReadyForUserInteraction.
        EducationalPromptWeblab.subscribeToWeblabSync();
    }

    /**
     * Events named "MShopPushEducationalPromptEvent" on the SSNAP dispatcher go to an
     * EducationalPromptEventHandler, and a fresh handler is built on each call.
     */
    private void subscribeToEducationalPromptSsnapEvent(Context context) {
        ShopKitProvider.getService(SsnapService.class).getDispatcher()
                .subscribeToEvent("MShopPushEducationalPromptEvent", new EducationalPromptEventHandler(context));
    }
}
