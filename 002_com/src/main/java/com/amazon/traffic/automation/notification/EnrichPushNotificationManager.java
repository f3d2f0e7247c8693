/*
 * Handles an incoming push intent in a fixed order. It first checks the intent's version and
 * marketplace, then may schedule a later callback and may run a validation. After that it builds
 * notification data and a view and hands the view to an image fetcher for rendering. Each path
 * that passes the first checks ends by writing a metrics timer or counter through one static
 * collector, and each failure is also recorded in the push error schema. The static helpers
 * isValidationSuccessful and scheduleNotification read that collector, so they rely on
 * sendPushNotification having set it first.
 */
package com.amazon.traffic.automation.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.mgf.metrics.events.push.TorriFenPushErrorSchema;
import com.amazon.mShop.mgf.metrics.events.push.TorriFenPushNotificationRendering;
import com.amazon.mShop.mgf.metrics.util.TelemetryWeblabs;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.pushnotification.PushNotificationInterface;
import com.amazon.mShop.util.Util;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey.Metrics;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsUtil;
import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.model.NotificationDataBuilderFactory;
import com.amazon.traffic.automation.notification.scheduler.BadTimeException;
import com.amazon.traffic.automation.notification.scheduler.CallBackScheduler;
import com.amazon.traffic.automation.notification.scheduler.data.ScheduleData;
import com.amazon.traffic.automation.notification.scheduler.data.ScheduleDataBuilder;
import com.amazon.traffic.automation.notification.util.DeviceNotificationSettings;
import com.amazon.traffic.automation.notification.util.PushNotificationImageFetcher;
import com.amazon.traffic.automation.notification.util.PushNotificationRefMarkerCreator;
import com.amazon.traffic.automation.notification.validate.Validator;
import com.amazon.traffic.automation.notification.validate.ValidatorResponseDataProcessorBuilder;
import com.amazon.traffic.automation.notification.validate.data.ValidateData;
import com.amazon.traffic.automation.notification.validate.data.ValidateDataBuilder;
import com.amazon.traffic.automation.notification.validate.data.ValidateResponseDataBuilder;
import com.amazon.traffic.automation.notification.validate.data.ValidatorResponseData;
import com.amazon.traffic.automation.notification.view.NotificationView;
import com.amazon.traffic.automation.notification.view.NotificationViewBuilderFactory;

import java.text.ParseException;

/**
 * Manager class which is responsible for receiving Push Notification Identifiers and kicks off view generation and rendering
 */

public class EnrichPushNotificationManager implements PushNotificationInterface {

    public static final String TAG = EnrichPushNotificationManager.class.getSimpleName();
    /**
     * Shared by the instance and the static helpers; it is reassigned at the start of every
     * sendPushNotification call.
     */
    private static EnrichPushNotificationMetricsCollector mMetricsHelper;

    /**
     * Metric names are resolved from the Metrics enum; the same timer name starts the timer and
     * later ends or removes it.
     */
    final String TIMER_NAME = Metrics.NOTIFICATION_RECEIVED_TIMER.getMetricName();
    final String SUCCESS_COUNTER_NAME = Metrics.NOTIFICATION_RECEIVED_SUCCESS.getMetricName();
    final String VIEW_FAILED_COUNTER_NAME = Metrics.NOTIFICATION_RECEIVED_VIEW_FAILED.getMetricName();
    final String VIEW_ERROR_COUNTER_NAME = Metrics.NOTIFICATION_RECEIVED_ERROR_VIEW.getMetricName();
    final String DATA_FAILED_COUNTER_NAME = Metrics.NOTIFICATION_RECEIVED_DATA_FAILED.getMetricName();

    /**
     * EVENT_NAME tags the timer's event when it starts; SUCCESS_EVENT_CODE then records "1" or "0"
     * as the outcome.
     */
    final String EVENT_NAME = "event";
    final String SUCCESS_EVENT_CODE = "Success";

    /**
     * Entry point for handling incoming notifications.
     * @param context
     * @param intent
     */
    public void sendPushNotification(final Context context, final Intent intent)
    {
        // Any exception anywhere below, including a NumberFormatException from a non-numeric
        // version, ends here: it is logged only in debug builds and recorded as a
        // send-notification error, not thrown to the caller.
        try {
            // Fetched before any check so the static helpers called later find a collector.
            mMetricsHelper = EnrichPushNotificationMetricsCollector.getInstance(context);
            // Both gates return silently, with no metric or error recorded.
            if(!isValidVersion(intent)){
                return;
            }
            if(!isMarketplaceCorrect(intent)){
                return;
            }

            // 3.1. check if schedule is defined
            if(ScheduleDataBuilder.isNotificationScheduled(intent)){
                ScheduleData scheduleData = ScheduleDataBuilder.build(intent);
                // A null result means schedule fields are present but could not be built, so
                // nothing is scheduled or shown.
                if(scheduleData == null) {
                    mMetricsHelper.incrementPMETCounter(Metrics.NOTIFICATION_SCHEDULED_FAILED.getMetricName(), 1, null, intent, "NotificationScheduledException");
                    // record error
                    TorriFenPushErrorSchema.recordError(
                            TorriFenPushErrorSchema.GroupNames.PUSH_RENDERING,
                            TorriFenPushErrorSchema.ErrorNames.PUSH_RENDERING_NOTIFICATION_SCHEDULE_ERROR
                    );
                    return;
                }
                else {
                    // 3.2. if yes, schedule it
                    scheduleNotification(context, intent, scheduleData);
                    // When true, the notification is only scheduled and nothing is rendered now.
                    if(scheduleData.getsOnly()) {
                        // i.e. Schedule_Only or Schedule_view_later.
                        // If scheduled_only is true then it should not show any notification now, but only schedule.
                        return;
                    }
                }
            }

            // 3.3. If schedule is not defined or not schedule-only, create notification view
            // 3.3.0 check if validate job is defined and then true
            if(ValidateDataBuilder.isValidateDefined(intent)) {
                // Returns false for missing validate data, a null parsed response or any exception
                // during validation, so each of these cases stops rendering here.
                if(!isValidationSuccessful(intent)) {
                    mMetricsHelper.incrementPMETCounter(Metrics.NOTIFICATION_VALIDATION_FAILED.getMetricName(), 1, null, intent, "NotificationValidateFailed");
                    // record error
                    TorriFenPushErrorSchema.recordError(
                            TorriFenPushErrorSchema.GroupNames.PUSH_RENDERING,
                            TorriFenPushErrorSchema.ErrorNames.PUSH_RENDERING_NOTIFICATION_VALIDATION_ERROR
                    );
                    return;
                } else {
                    mMetricsHelper.incrementPMETCounter(Metrics.NOTIFICATION_VALIDATION_SUCCESS.getMetricName(), 1, null, intent, "NotificationValidated");
                }
            }
            // 3.3.1. create notification data
            NotificationData notificationData = NotificationDataBuilderFactory.build(context, intent);
            MetricEvent metricEvent = PushNotificationMetricsUtil.startMetricsTimer(mMetricsHelper, notificationData, intent, TIMER_NAME);
            PushNotificationMetricsUtil.addEventandSuccess(metricEvent, EVENT_NAME, "NotificationReceived");
            // 3.3.2. check if data is valid before creating notification view
            if(notificationData != null){
                // Minerva logging
                TorriFenPushNotificationRendering minervaEvent = null;
                // Created only when the telemetry flag is on; otherwise null is passed to the
                // image fetcher, so every use must null-check it.
                if (TelemetryWeblabs.isMinervaEnabled()) {
                    minervaEvent = new TorriFenPushNotificationRendering();
                }

                // 3.3.3. Check if notification is enabled or not before creating NotificationView
                if (!DeviceNotificationSettings.isNotificationEnabled(context, notificationData, mMetricsHelper)) {

                    PushNotificationMetricsUtil.endMetricsTimerCollection(mMetricsHelper, metricEvent, notificationData, intent,
                                                                          TIMER_NAME, SUCCESS_COUNTER_NAME);
                    PushNotificationMetricsUtil.addEventandSuccess(metricEvent, SUCCESS_EVENT_CODE, "1");
                    // Minerva log disabled-on-device outcome
                    if(minervaEvent != null) {
                        minervaEvent.addOutcome(
                                TorriFenPushNotificationRendering.Outcomes.NOTIFICATION_DISABLED_ON_DEVICE
                        ).record();
                    }
                    return;
                }

                // create ref marker
                RefMarkerObserver.logRefMarker(PushNotificationRefMarkerCreator.getReceivedRefMarker(notificationData.getType()));
                // create notification view
                NotificationView notificationView = NotificationViewBuilderFactory.build(notificationData, context);
                // The inner try covers only creating and running the image fetcher, so its
                // failures are told apart from data and view failures.
                try {
                    // 3.3.4. Give notification view to rendering engine to render the notification
                    if (notificationView != null) {
                        PushNotificationImageFetcher imageFetcher = new PushNotificationImageFetcher(context, notificationView, notificationData, minervaEvent);
                        // Success is recorded as soon as execute returns, so it marks the hand-off
                        // to the fetcher, not any later result of the image fetch.
                        imageFetcher.execute();
                        PushNotificationMetricsUtil.endMetricsTimerCollection(mMetricsHelper, metricEvent, notificationData, intent, TIMER_NAME, SUCCESS_COUNTER_NAME);
                        PushNotificationMetricsUtil.addEventandSuccess(metricEvent, SUCCESS_EVENT_CODE, "1");
                    } else {
                        // A null view sets outcome "0" and ends the timer under the view-failed
                        // counter instead of the success counter.
                        PushNotificationMetricsUtil.addEventandSuccess(metricEvent, SUCCESS_EVENT_CODE, "0");
                        PushNotificationMetricsUtil.endMetricsTimerCollection(mMetricsHelper, metricEvent, notificationData, intent, TIMER_NAME, VIEW_FAILED_COUNTER_NAME);
                        Log.d(TAG, "Notification View is not initiallised");
                        // record error
                        TorriFenPushErrorSchema.recordError(
                                TorriFenPushErrorSchema.GroupNames.PUSH_RENDERING,
                                TorriFenPushErrorSchema.ErrorNames.PUSH_RENDERING_NOTIFICATION_VIEW_NOT_INITIALIZED_ERROR
                        );
                    }
                }
                catch (Exception e) {
                    PushNotificationMetricsUtil.addEventandSuccess(metricEvent, SUCCESS_EVENT_CODE, "0");
                    // On an exception the timer is removed, not ended, and counted under the
                    // view-error counter.
                    PushNotificationMetricsUtil.removeMetricsTimerCollection(mMetricsHelper, metricEvent, notificationData, intent, TIMER_NAME, VIEW_ERROR_COUNTER_NAME);
                    if (DebugSettings.DEBUG_ENABLED) {
                        Log.d(TAG, "Error initializing Enrich Push notification View", e);
                    }
                    // record error
                    TorriFenPushErrorSchema.recordError(
                            TorriFenPushErrorSchema.GroupNames.PUSH_RENDERING,
                            TorriFenPushErrorSchema.ErrorNames.PUSH_RENDERING_IMAGE_FETCHER_EXECUTION_ERROR
                    );
                }
            }
            else {
                // Null data sets outcome "0" directly on the event and ends the timer under the
                // data-failed counter; no view is attempted.
                metricEvent.addString(SUCCESS_EVENT_CODE, "0");
                PushNotificationMetricsUtil.endMetricsTimerCollection(mMetricsHelper, metricEvent, notificationData, intent, TIMER_NAME, DATA_FAILED_COUNTER_NAME);
                Log.d(TAG, "Notification Data is not initialized");
                // record error
                TorriFenPushErrorSchema.recordError(
                        TorriFenPushErrorSchema.GroupNames.PUSH_RENDERING,
                        TorriFenPushErrorSchema.ErrorNames.PUSH_RENDERING_NOTIFICATION_DATA_NOT_INITIALIZED_ERROR
                );
            }
        }
        catch (Exception e) {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Caught Exception handling incoming new notification to device", e);
            }
            // record error
            TorriFenPushErrorSchema.recordError(
                    TorriFenPushErrorSchema.GroupNames.PUSH_RENDERING,
                    TorriFenPushErrorSchema.ErrorNames.PUSH_RENDERING_SEND_NOTIFICATION_ERROR
            );
        }
    }

    /**
     * Method to validate the notification pull data provided
     * @param intent
     * @return true or false
     */
    public static boolean isValidationSuccessful(Intent intent) {

        // Stays false unless every step below succeeds and the processor reports the data valid.
        boolean isValidationSuccessful = false;
        ValidateData validateData = ValidateDataBuilder.build(intent);
        // A null ValidateData means the intent's validate fields could not be built, so the method
        // returns false without contacting the validator.
        if(validateData != null) {
            Validator validator = new Validator(validateData);
            try {
                // The validator's response string is parsed as JSON; a null result from parsing
                // leaves the result false.
                String response = validator.getResponse();
                ValidatorResponseData validatorResponseData = ValidateResponseDataBuilder.buildUsingJsonString(response);
                if(validatorResponseData != null) {
                    isValidationSuccessful = ValidatorResponseDataProcessorBuilder.
                            build(intent, validatorResponseData).isValid();
                }
            }
            catch(Exception e) {
                // Any exception from fetching, parsing or processing is counted, and false is
                // returned; this uses the static collector.
                mMetricsHelper.incrementPMETCounter(Metrics.NOTIFICATION_VALIDATION_EXCEPTION.getMetricName(), 1, null, intent, "NotificationValidateException");
            }
        }
        return isValidationSuccessful;
    }

    /**
     * Method to schedule Notification at given time in notifiaction data
     * @param context
     * @param intent
     * @param scheduleData for notification
     */
    public static void scheduleNotification(final Context context, final Intent intent, final ScheduleData scheduleData) {
        // A new scheduler is built for each call from the intent and its schedule data.
        final CallBackScheduler notificationCallBackScheduler = new CallBackScheduler(context, intent, scheduleData);
        try {
            // The success counter moves only after scheduleCallback returns. Exceptions other than
            // the two caught below reach sendPushNotification's outer catch, which ends that call
            // early.
            notificationCallBackScheduler.scheduleCallback();
            mMetricsHelper.incrementPMETCounter(Metrics.NOTIFICATION_SCHEDULED_SUCCESS.getMetricName(), 1, null, intent, "NotificationScheduled");
        } catch (BadTimeException e) {
            mMetricsHelper.incrementPMETCounter(Metrics.NOTIFICATION_SCHEDULED_BAD_TIME_EXCEPTION.getMetricName(), 1, null, intent, "NotificationScheduledException");
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Caught BadTimeException Exception scheduling notification at schedule time", e);
            }
        } catch (ParseException e) {
            mMetricsHelper.incrementPMETCounter(Metrics.NOTIFICATION_SCHEDULED_PARSE_EXCEPTION.getMetricName(), 1, null, intent, "NotificationScheduledException");
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Caught ParseException Exception scheduling notification at schedule time", e);
            }
        }
    }

    /**
     * Checks version of push notification identifier
     * @param intent
     * @return true if the version is missing or below 4
     */
    private static boolean isValidVersion(final Intent intent) {
        // Only versions below 4 are handled here; a missing version is accepted
        String version = intent.getStringExtra("d.version");
        // Null or empty versions are accepted. Example: "3.5" parses to 3.5 and is accepted, "4"
        // parses to 4.0 and is rejected, and "4.0.1" makes parseDouble throw.
        if (!Util.isEmpty(version)) {
            double versionNumber = Double.parseDouble(version);

            return (versionNumber < 4);
        }
        return true;
    }

    /**
     * Method to check if correct notification got delivered
     * @param intent
     * @return true or false
     */
    public static boolean isMarketplaceCorrect(final Intent intent) {
        // The current marketplace comes from the Localization service and is compared with the
        // intent's marketplace extra.
        Localization localization = ShopKitProvider.getService(Localization.class);
        String currentMarketplace = localization.getCurrentMarketplace().getObfuscatedId();
        String deliveredOnMarketPlace = intent.getStringExtra("marketplace");
        // equals is called on the delivered value, so a null or empty extra rejects the intent and
        // a null current id gives false. Example: delivered "X" with current "X" gives true.
        return (!Util.isEmpty(deliveredOnMarketPlace) && deliveredOnMarketPlace.equals(currentMarketplace));
    }
}
