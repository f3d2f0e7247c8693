/*
 * Launches the educational prompt as a transparent modal SSNAP feature for a given trigger point
 * and reports how that went. It waits for the weblab treatment and counts PromptShowCount up
 * front. It then builds a display Nexus event whose outcome is set from the launch result, and
 * emits it once at the end on every path.
 */
package com.amazon.mShop.push.registration.educationalprompt;

import android.content.Context;
import android.os.Bundle;

import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.SsnapConstants;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;

public class EducationalPromptLauncher {
    public static void launchEducationalPrompt(Context context, final EducationalPromptTriggerPoint triggerPoint) {
        final String finalWeblabTreatment = EducationalPromptWeblab.waitUntilWeblabReady();

        // record prompt show count
        EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint(EducationalPromptMetrics.PROMPT_SHOW_COUNT, finalWeblabTreatment, triggerPoint);

        // The validator is used only to read the app start count for the event.
        final EducationalPromptValidator validator = new EducationalPromptValidator(context);
        EducationalPromptNexusEvent nexusEventBuilder = EducationalPromptNexusEvent.createEvent()
                .setAction("display")
                .setAppStartCount(validator.getAppStartCount())
                .setTriggerPoint(triggerPoint)
                .setWeblabTreatment(finalWeblabTreatment);
        try {
            final Bundle launchOptions = new Bundle();
            // The trigger point goes to the payload as its SSNAP value, the same form the event
            // handler later parses with fromSSNAPValue.
            launchOptions.putString("triggerPoint", triggerPoint.toSSNAPValue());
            final FeatureLaunchParameters launchParams = new FeatureLaunchParameters.Builder()
                    .featureName("mshop-push-educational-prompt")
                    .launchPoint("mshop-push-educational-prompt-sdk13")
                    .launchViewType(SsnapConstants.LaunchView.TRANSPARENT_MODAL)
                    .launchOptions(launchOptions)
                    .build();
            // A false return counts PromptShowFail, while a thrown exception counts
            // PromptShowError instead; PromptShowCount has already been counted in both cases.
            boolean successful = ShopKitProvider.getService(SsnapService.class).getLaunchManager().launchFeature(launchParams);
            if (successful) {
                nexusEventBuilder.setActionOutcome("success");
            } else {
                EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint(EducationalPromptMetrics.PROMPT_SHOW_FAIL_COUNT, finalWeblabTreatment, triggerPoint);
                nexusEventBuilder.setActionOutcome("failure");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint(EducationalPromptMetrics.PROMPT_SHOW_ERROR_COUNT, finalWeblabTreatment, triggerPoint);
            nexusEventBuilder.setActionOutcome("failure");
        }
        // Emitted outside the try, so the display event is reported on success, failure and
        // exception alike.
        nexusEventBuilder.emit();
    }
}
