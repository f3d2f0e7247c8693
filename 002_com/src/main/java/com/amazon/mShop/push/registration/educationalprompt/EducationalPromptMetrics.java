/*
 * Records counters and durations as DCM events under the MShopPushEducationalPromptSDK13 source.
 * Each record call creates its own event, adds its values and records it at once. The combined
 * methods write one metric under four names: plain, with the trigger point after a colon, with the
 * treatment after an underscore, and with both.
 */
package com.amazon.mShop.push.registration.educationalprompt;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.platform.service.ShopKitProvider;

public class EducationalPromptMetrics {
    public static final String PROMPT_SHOW_COUNT = "PromptShowCount";
    public static final String PROMPT_SHOW_FAIL_COUNT = "PromptShowFail";
    public static final String PROMPT_SHOW_ERROR_COUNT = "PromptShowError";
    public static final String USER_ACTION_ALLOW_COUNT = "UserActionAllowCount";
    public static final String USER_ACTION_NOT_NOW_COUNT = "UserActionNotNowCount";
    public static final String USER_ACTION_DONT_SHOW_AGAIN = "UserActionDontShowAgain";
    public static final String CHANNEL_CREATION_COUNT = "ChannelCreationCount";
    public static final String OS_PROMPT_SHOW_COUNT = "OSPromptShowCount";
    public static final String SSNAP_EVENT_ERROR_COUNT = "SsnapEventError";
    public static final String UESR_ACTION_OS_ALLOW_COUNT = "UserActionOSAllowCount";
    public static final String UESR_ACTION_OS_DISALLOW_COUNT = "UserActionOSDisallowCount";

    /**
     * A new event is created per call; nothing is reused across records.
     */
    public static DcmEvent createDCMEvent() {
        return ShopKitProvider.getService(DcmMetricsProvider.class).createEvent("MShopPushEducationalPromptSDK13");
    }

    private static String getMetricNameWithTreatment(String originalMetricName, String weblabTreatment) {
        return originalMetricName + "_" + normalizeTreatment(weblabTreatment);
    }

    private static String getMetricNameWithTriggerPoint(String originalMetricName, EducationalPromptTriggerPoint triggerPoint) {
        // A null trigger point becomes the literal suffix null, so the name keeps the same shape.
        return originalMetricName + ":" + (triggerPoint == null ? "null" : triggerPoint.toMetricSuffix());
    }

    private static String getMetricNameWithTreatmentAndTriggerPoint(String originalMetricName, String weblabTreatment, EducationalPromptTriggerPoint triggerPoint) {
        // Treatment comes first, then trigger point. For example, PromptShowCount with treatment
        // T1 and a trigger point whose suffix is X gives PromptShowCount_T1:X.
        return originalMetricName + "_" + normalizeTreatment(weblabTreatment) + ":" + (triggerPoint == null ? "null" : triggerPoint.toMetricSuffix());
    }

    private static String normalizeTreatment(String weblabTreatment) {
        return weblabTreatment == null ? "null" : weblabTreatment;
    }

    /**
     * Adds a single count under the plain name only, without treatment or trigger point, as used
     * for channel creation.
     */
    public static void recordCount(String originalMetricName) {
        DcmEvent dcmEvent = createDCMEvent();
        dcmEvent.addCount(originalMetricName);
        dcmEvent.record();
    }

    /**
     * All four counts go into one event. For example, OSPromptShowCount with treatment C and a
     * null trigger point gives OSPromptShowCount, OSPromptShowCount:null, OSPromptShowCount_C and
     * OSPromptShowCount_C:null.
     */
    public static void recordCountWithWeblabAndTriggerPoint(String originalMetricName, String weblabTreatment, EducationalPromptTriggerPoint triggerPoint) {
        DcmEvent dcmEvent = createDCMEvent();
        dcmEvent.addCount(originalMetricName);
        dcmEvent.addCount(getMetricNameWithTriggerPoint(originalMetricName, triggerPoint));
        dcmEvent.addCount(getMetricNameWithTreatment(originalMetricName, weblabTreatment));
        dcmEvent.addCount(getMetricNameWithTreatmentAndTriggerPoint(originalMetricName, weblabTreatment, triggerPoint));
        dcmEvent.record();
    }

    /**
     * Uses the same four names as the count version, each given the same duration value.
     */
    public static void recordDurationWithWeblabAndTriggerPoint(String originalMetricName, long value, String weblabTreatment, EducationalPromptTriggerPoint triggerPoint) {
        DcmEvent dcmEvent = createDCMEvent();
        dcmEvent.addDuration(originalMetricName, value);
        dcmEvent.addDuration(getMetricNameWithTriggerPoint(originalMetricName, triggerPoint), value);
        dcmEvent.addDuration(getMetricNameWithTreatment(originalMetricName, weblabTreatment), value);
        dcmEvent.addDuration(getMetricNameWithTreatmentAndTriggerPoint(originalMetricName, weblabTreatment, triggerPoint), value);
        dcmEvent.record();
    }
}
