/*
 * Receives SSNAP dispatcher events from the educational prompt and turns each action into metrics,
 * Nexus events and stored prompt state. onDispatchEvent drops null events, other event names and
 * events without data. It then reads the eventId, an optional triggerPoint and the action, and
 * waits for the weblab treatment before branching on the action. The allow action answers SSNAP
 * with a MShopPushEducationalPromptEvent_BACK event carrying the same eventId, and not_now updates
 * when the prompt may show again. The two OS actions refresh the opt-out state and may mark the OS
 * prompt as shown. A JSON error while reading the action or its fields is counted as an SSNAP
 * event error.
 */
package com.amazon.mShop.push.registration.educationalprompt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.push.registration.OptOutTrackingHandler;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle the "allow", "not now", "don't show again", "os allow" and "os disallow" actions triggered in the educational prompt SSNAP payload.
 */
public class EducationalPromptEventHandler implements Dispatcher.Listener {
    private static final String TAG = EducationalPromptEventHandler.class.getSimpleName();
    /**
     * Context used for each EducationalPromptValidator and opt-out handler created while handling
     * events.
     */
    private final Context context;
    /**
     * Fetched once at construction; every reply goes through its dispatcher.
     */
    private final SsnapService ssnapService;

    public EducationalPromptEventHandler(final Context context) {
        this.context = context;
        this.ssnapService = ShopKitProvider.getService(SsnapService.class);
    }

    /**
     * The eventId is only added to the caller's object when the dispatcher calls getData, so the
     * object is modified at that point rather than when this method is called.
     */
    private void replyToSSNAP(final long eventId, final JSONObject eventBackData) throws JSONException {
        ssnapService.getDispatcher().dispatchEvent(new Dispatcher.Event() {
            @Override
            public JSONObject getData() {
                try {
                    // tag the reply with the id of the originating event
                    eventBackData.put("eventId", eventId);
                } catch (JSONException e) {
                    // If tagging fails, the reply is still returned, without the eventId.
                    Log.e(TAG, "Error tagging eventId onto eventBackData");
                    e.printStackTrace();
                }
                return eventBackData;
            }

            @Override
            public String getName() {
                // The reply name is the subscribed event name with a _BACK suffix.
                return "MShopPushEducationalPromptEvent_BACK";
            }
        });
    }

    @Override
    public void onDispatchEvent(final Dispatcher.Event event) {
        if (event == null) {
            Log.e(TAG, "Received null SSNAP event");
            return;
        }

        // Print all events logged so we know what were triggered for this payload
        Log.d(TAG, String.format("Got SSNAP event: %s, payload: %s", event.getName(), String.valueOf(event.getData())));

        // Check event name
        if (!"MShopPushEducationalPromptEvent".equals(event.getName())) {
            Log.e(TAG, String.format("Received event name that is not subscribed to: %s", event.getName()));
            return;
        }

        final JSONObject eventData = event.getData();

        if (eventData == null) {
            Log.e(TAG, String.format("Received event with no payload"));
            return;
        }

        // eventId stays 0 when it is missing or not a number. Handling still continues, so an
        // allow reply would carry 0.
        long eventId = 0;
        try {
            eventId = eventData.getLong("eventId");
        } catch (JSONException e) {
            Log.e(TAG, String.format("Error getting eventId from event %s", eventData));
            e.printStackTrace();
        }

        // triggerPoint is optional. When absent, fromSSNAPValue receives null, and the metrics
        // code writes a null trigger point as the text null.
        String triggerPointName = null;
        try {
            triggerPointName = eventData.getString("triggerPoint");
        } catch (JSONException e) {
            // a missing trigger point is allowed
        }
        EducationalPromptTriggerPoint triggerPoint = EducationalPromptTriggerPoint.fromSSNAPValue(triggerPointName);
        // The treatment is read before the action, so the error metric in the catch below also
        // carries both the treatment and the trigger point.
        String weblabTreatment = EducationalPromptWeblab.waitUntilWeblabReady();

        final String action;
        try {
            // getString throws when the action is missing. That lands in the catch and counts
            // SsnapEventError, with no reply and no Nexus event.
            action = eventData.getString("action");
            final EducationalPromptTriggerPoint finalTriggerPoint = triggerPoint;
            final String finalWeblabTreatment = weblabTreatment;

            switch(action) {
                case "allow":
                    EducationalPromptValidator validator = new EducationalPromptValidator(context);
                    // Allow is counted and emitted before the reply is dispatched.
                    EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint(EducationalPromptMetrics.USER_ACTION_ALLOW_COUNT, finalWeblabTreatment, finalTriggerPoint);
                    EducationalPromptNexusEvent.createEvent()
                            .setAction("allow")
                            .setActionOutcome("success")
                            .setAppStartCount(validator.getAppStartCount())
                            .setTriggerPoint(finalTriggerPoint)
                            .setWeblabTreatment(finalWeblabTreatment)
                            .emit();

                    JSONObject eventBackData = new JSONObject();
                    eventBackData.put("action", "allow");
                    replyToSSNAP(eventId, eventBackData);

                    // Allow also counts OSPromptShowCount, immediately after the reply is sent.
                    EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint(EducationalPromptMetrics.OS_PROMPT_SHOW_COUNT, finalWeblabTreatment, finalTriggerPoint);

                    break;
                case "not_now":
                    validator = new EducationalPromptValidator(context);
                    // The builder has no action yet; it is chosen below from dontShowAgain before
                    // emit.
                    EducationalPromptNexusEvent nexusEventBuilder = EducationalPromptNexusEvent.createEvent()
                            .setActionOutcome("success")
                            .setAppStartCount(validator.getAppStartCount())
                            .setTriggerPoint(finalTriggerPoint)
                            .setWeblabTreatment(finalWeblabTreatment);

                    // getBoolean throws when dontShowAgain is absent. In that case not_now emits
                    // nothing, records no not-now count and falls into the SsnapEventError catch.
                    if (eventData.getBoolean("dontShowAgain")) {
                        EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint(EducationalPromptMetrics.USER_ACTION_DONT_SHOW_AGAIN, finalWeblabTreatment, finalTriggerPoint);
                        nexusEventBuilder.setAction("dont_show_again")
                                .emit();

                        // The opt-out is persisted only after the event has been emitted.
                        validator.setDontShowAgain();
                    } else {
                        EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint(EducationalPromptMetrics.USER_ACTION_NOT_NOW_COUNT, finalWeblabTreatment, finalTriggerPoint);
                        nexusEventBuilder.setAction("not_now")
                                .emit();

                        // Only Gateway and ThankYouPage reschedule, in different ways; any other
                        // trigger point, including null, leaves the validator state unchanged.
                        if (EducationalPromptTriggerPoint.Gateway.equals(finalTriggerPoint)) {
                            validator.updateNextShowAppStartCount();
                        } else if (EducationalPromptTriggerPoint.ThankYouPage.equals(finalTriggerPoint)) {
                            validator.allowShowOnNextAppStart();
                        }
                    }

                    break;
                case "os_allow":
                    // The opt-out handler refreshes the OS notification state first; the allow
                    // count and the shown flag follow.
                    final OptOutTrackingHandler optOutTrackingHandler = OptOutTrackingHandler.createWithContext(context);
                    optOutTrackingHandler.fetchAndSendOSNotificationStateToPFE();

                    validator = new EducationalPromptValidator(context);
                    EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint(EducationalPromptMetrics.UESR_ACTION_OS_ALLOW_COUNT, finalWeblabTreatment, finalTriggerPoint);
                    validator.setOSPermissionPromptHasShownFlag();
                    EducationalPromptNexusEvent.createEvent()
                            .setAction("os_allow")
                            .setActionOutcome("success")
                            .setAppStartCount(validator.getAppStartCount())
                            .setTriggerPoint(finalTriggerPoint)
                            .setWeblabTreatment(finalWeblabTreatment)
                            .emit();
                    break;
                case "os_disallow":
                    OptOutTrackingHandler.createWithContext(context).fetchAndSendOSNotificationStateToPFE();

                    validator = new EducationalPromptValidator(context);
                    EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint(EducationalPromptMetrics.UESR_ACTION_OS_DISALLOW_COUNT, finalWeblabTreatment, finalTriggerPoint);

                    // Mark the OS prompt as shown when the current activity reports that a rationale should be shown
                    Activity activity = ShopKitProvider.getService(ContextService.class).getCurrentActivity();
                    // shouldShowRequestPermissionRationale returns true after a plain denial, so
                    // only that case sets the flag. A false result, or no current activity, leaves
                    // the flag as it was.
                    if (activity != null && activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        validator.setOSPermissionPromptHasShownFlag();
                    }

                    EducationalPromptNexusEvent.createEvent()
                            .setAction("os_disallow")
                            .setActionOutcome("success")
                            .setAppStartCount(validator.getAppStartCount())
                            .setTriggerPoint(finalTriggerPoint)
                            .setWeblabTreatment(finalWeblabTreatment)
                            .emit();
                    break;
                // Unknown actions only log and count SsnapEventError; no reply or Nexus event is
                // sent.
                default:
                    // We should not see this ever
                    Log.e(TAG, String.format("Caught unexpected action in event: %s", action));
                    EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint(EducationalPromptMetrics.SSNAP_EVENT_ERROR_COUNT, finalWeblabTreatment, finalTriggerPoint);
            }
        } catch (JSONException e) {
            // Uses the non-final locals, which hold the same values as the copies used inside the
            // switch.
            EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint(EducationalPromptMetrics.SSNAP_EVENT_ERROR_COUNT, weblabTreatment, triggerPoint);
            e.printStackTrace();
        }
    }
}
