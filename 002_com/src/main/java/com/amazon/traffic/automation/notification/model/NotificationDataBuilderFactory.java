/*
 * Turns an incoming push Intent into a NotificationData object, or null when nothing should be
 * shown. build drops expired payloads and patches older payload versions in place on the Intent
 * through the backward-compatibility helper. It then passes the template name to
 * buildNotificationDataFromTemplate, which picks the matching model class and calls
 * getFallBackNotification when none is built. The metrics collector is a static field that only
 * build assigns, so the fallback path reports through the collector stored by the latest build
 * call, or through null if build has never run.
 */
package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.util.Util;
import com.amazon.traffic.automation.notification.api.ThirdPartyNotificationHandlerService;
import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsUtil;
import com.amazon.traffic.automation.notification.util.PushNotificationBackwardCompabilityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NotificationDataBuilderFactory {
    public static final String TAG = NotificationDataBuilderFactory.class.getSimpleName();
    public static final String TIMER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_DATA_FALLBACK_TIMER.getMetricName();
    public static final String SUCCESS_COUNTER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_DATA_FALLBACK_SUCCESS.getMetricName();
    public static final String ERROR_COUNTER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_DATA_FALLBACK_FAILED.getMetricName();
    /**
     * Shared by every caller of this static class; written at the start of each build call and
     * read by getFallBackNotification.
     */
    private static EnrichPushNotificationMetricsCollector mMetricsHelper;

    /**
     * Returns null when validTill has passed or cannot be parsed. Otherwise it returns whatever
     * buildNotificationDataFromTemplate produces, after the Intent may have been modified by the
     * compatibility steps.
     */
    public static NotificationData build(Context context, Intent intent) {
        mMetricsHelper = EnrichPushNotificationMetricsCollector.getInstance(context);
        // Reads the extra "d.validTill", since name() of the enum constant gives the text
        // validTill.
        String validTill = intent.getStringExtra("d." + NotificationData.CommonOptionalVariables.validTill.name());
        if (hasNotificationExpired(validTill)) {
            return null;
        }

        // Compatibility patches run only when d.version is present. For example, "3.5" parses
        // below 4.0 and gets its button extras repopulated, "4" is left alone, and "abc" is logged
        // and skipped, so the Intent goes on unchanged.
        String templateVersion = intent.getStringExtra("d.version");
        String template = intent.getStringExtra("template");
        if (!Util.isEmpty(templateVersion)) {
            try {
                double versionNumber = Double.parseDouble(templateVersion);
                if (versionNumber < 4.0) {
                    PushNotificationBackwardCompabilityUtil.getIntentPopulatedWithButtons(intent);
                }
                // Runs for any parsable version, old or new, but only for the plain event
                // template, not event-time. If the button step throws IllegalArgumentException,
                // this step is skipped.
                if ("event".equals(template)) {
                    PushNotificationBackwardCompabilityUtil.getIntentPopulatedWithAsinParametersForBackwardCompatibility(intent, template);
                }
            } catch (NumberFormatException e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, "Version field has incorrect value", e);
                }
            } catch (IllegalArgumentException e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, "Arguments not correct");
                }
            }
        }
        return buildNotificationDataFromTemplate(template, context, intent);
    }

    /**
     * Offers a plain text notification in place of a template that could not be built, when the
     * payload sets d.fallbackToText. A timer is started only for non-text templates, so a failed
     * text template records no fallback metric. When a timer is started, it is closed with the
     * success counter or removed with the error counter.
     */
    public static NotificationData getFallBackNotification(Context context, Intent intent) {
        MetricEvent metricsEvent = null;
        if (!"text".equals(intent.getStringExtra("template"))){
         metricsEvent =  PushNotificationMetricsUtil.startMetricsTimer(mMetricsHelper, null, intent, TIMER_NAME);
            if (metricsEvent != null) {
                metricsEvent.addString("event", "FallbackDataFailure");
            }
        }
        String fallbackTextTemplate = intent.getStringExtra("d.fallbackToText");
        // Boolean.parseBoolean is true only for "true" in any letter case; a missing extra or any
        // other value takes the null branch.
        if(Boolean.parseBoolean(fallbackTextTemplate)) {
            TextNotificationData textNotificationData = TextNotificationData.initializeNotification(context, intent);
            textNotificationData.overridefallbackParameters();

            if (metricsEvent != null) {
                metricsEvent.addString("Success", "1");
                PushNotificationMetricsUtil.endMetricsTimerCollection(mMetricsHelper, metricsEvent,null, intent, TIMER_NAME, SUCCESS_COUNTER_NAME);
            }

            return textNotificationData;
        } else {
            if (metricsEvent != null) {
                metricsEvent.addString("Success", "0");
                PushNotificationMetricsUtil.removeMetricsTimerCollection(mMetricsHelper, metricsEvent, null, intent, TIMER_NAME, ERROR_COUNTER_NAME);
            }

            return null;
        }

    }

    /**
     * A null or empty validTill means the notification never expires. The value must match
     * yyyy-MM-dd HH:mm:ss and is read as UTC. A value that cannot be parsed counts as expired, so
     * a malformed payload is dropped rather than shown.
     */
    private static boolean hasNotificationExpired(String validTill) {
        if(!Util.isEmpty(validTill)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Formatting now and parsing it back truncates the current time to whole seconds,
                // the same precision as validTill. Because after() is strict, a notification is
                // still valid during its validTill second.
                String sDateFinal = sdf.format(new Date());
                Date currentTime = sdf.parse(sDateFinal);
                Date validTime = sdf.parse(validTill);
                if (currentTime.after(validTime)) {
                    if(DebugSettings.DEBUG_ENABLED) {
                        Log.d(TAG,"The Notification has expired. The current time is after the validTill");
                    }
                    return true;
                }

            } catch (Exception e) {
                if(DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG,"Valid Till Date Format is not according to the one expected.", e);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * The plain name and its -time name map to the same class, except geofence and big-picture,
     * which accept only the plain name. Any template not listed, including null, leaves
     * notificationData null and goes to the fallback, as does an initializer that returns null.
     */
    public static NotificationData buildNotificationDataFromTemplate(String template, Context context, Intent notificationIntent) {
        NotificationData notificationData = null;

        if ("ask-answer".equals(template) || "ask-answer-time".equals(template)) {
            notificationData = AskAnswerNotificationData.initializeNotification(context,notificationIntent);
        } else if("event".equals(template) || "event-time".equals(template)) {
            notificationData = EventNotificationData.initializeNotification(context,notificationIntent);
        } else if("asin".equals(template) || "asin-time".equals(template)) {
            notificationData = MultiAsinNotificationData.initializeNotification(context,notificationIntent);
        } else if("single-asin".equals(template) || "single-asin-time".equals(template)) {
            notificationData = SingleAsinNotificationData.initializeNotification(context,notificationIntent);
        } else if ("geofence".equals(template)) {
            notificationData = GeofenceNotificationData.initializeNotification(context,notificationIntent);
        } else if ("text".equals(template) || "text-time".equals(template)) {
            notificationData = TextNotificationData.initializeNotification(context,notificationIntent);
        } else if ("big-picture".equals(template)) {
            notificationData = BigPictureNotificationData.initializeNotification(context, notificationIntent);
        } else if("third_party".equals(template) || "third_party-time".equals(template)){
            // Third-party payloads are handed to their own handler and return null directly,
            // skipping the fallback and its metrics.
            ThirdPartyNotificationHandlerService.handle(context, notificationIntent);
            return null;
        }

        if(notificationData == null) {
            return getFallBackNotification(context, notificationIntent);
        }

        return notificationData;
    }
}
