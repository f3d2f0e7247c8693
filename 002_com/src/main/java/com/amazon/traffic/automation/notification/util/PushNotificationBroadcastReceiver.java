/*
 * Handles broadcasts fired when a push notification is dismissed or clicked. A "delete" action
 * reports the dismissal, deletes the notification's saved GIF files, removes its stacked family
 * and its consolidation entry, and records a timed metric. Otherwise the notificationType extra
 * selects the path: "collapsed" and "expanded" go straight to startNewActivity, while "update"
 * first animates the GIF on the notification. startNewActivity reports the click, cancels the
 * notification, opens PushNotificationContentActivity or shows a toast according to the action
 * result, and closes a click metric. The metrics collector is a static field set on each onReceive
 * and read later by startNewActivity, and the event-reporting service is built lazily once and
 * shared by all instances.
 */
package com.amazon.traffic.automation.notification.util;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.pushnotification.NotificationUtil;
import com.amazon.mShop.sso.AccessTokenManager;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.startup.latency.UserStartupTimeDetector;
import com.amazon.mShop.util.MShopSystemNotificationManagerUtil;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.notifications.spear.ReportNotificationEventService;
import com.amazon.traffic.automation.notification.R;
import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsUtil;
import com.amazon.traffic.automation.notification.model.actions.ActionResponse;
import com.amazon.traffic.automation.notification.pushaction.NotificationTextInputUrlQueryHandler;
import com.amazon.traffic.automation.notification.util.action.ActionHandlerFactory;
import com.amazon.traffic.automation.notification.util.consolidation.PushNotificationConsolidationManager;

import java.io.InputStream;
import java.util.HashMap;

public class PushNotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Reassigned at the start of every onReceive, so startNewActivity depends on onReceive having
     * run first in the same process.
     */
    private static EnrichPushNotificationMetricsCollector metricsHelper;
    public static final String TAG = PushNotificationBroadcastReceiver.class.getSimpleName();
    /**
     * Metric names resolved once per receiver instance and passed as both timer and counter
     * identifiers to PushNotificationMetricsUtil.
     */
    final String DELETE_TIMER_NAME = PushNotificationMetricsKey.Metrics.DELETE_NOTIFICATION_TIMER.getMetricName();
    final String DELETE_SUCCESS_COUNTER_NAME = PushNotificationMetricsKey.Metrics.DELETE_NOTIFICATION_SUCEESS.getMetricName();
    final String CLICK_TIMER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_CLICK_TIMER.getMetricName();
    final String COLLAPSED_CLICK_SUCCESS_COUNTER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_COLLAPSED_CLICK_SUCCESS.getMetricName();
    final String EXPANDED_CLICK_SUCCESS_COUNTER_NAME = PushNotificationMetricsKey.Metrics.NOTIFICATION_EXPANDED_CLICK_SUCCESS.getMetricName();

    final String EVENT_NAME = "event";

    //Service to report clicked/dismissal events
    static ReportNotificationEventService reportNotificationEventService = null;


    /**
     * Builds the service on the first call and returns the same instance afterwards. The builder
     * receives lambdas rather than values, so install id, tokens, account and base URL are looked
     * up only when the service invokes them.
     */
    private ReportNotificationEventService getReportNotificationEventService() {
        if (reportNotificationEventService == null) {
            reportNotificationEventService = new ReportNotificationEventService.Builder().
                    setAiidSupplier(() -> NotificationUtil.getApplicationInstallId()).
                    setAccessTokenBlockingSupplier(() -> {
                // If fetching the token throws, the stack trace is printed and the supplier
                // returns null instead of propagating the error.
                try {
                    return AccessTokenManager.getInstance().getAccessTokenBlocking();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }).
                    setAccessTokenNonBlockingSupplier(() -> AccessTokenManager.getInstance().getAccessTokenNonBlocking()).
                    setAccountIdSupplier(() -> SSOUtil.getCurrentAccount((Context) Platform.Factory.getInstance().getApplicationContext())).
                    setAccessTokenValiditySupplier(() -> AccessTokenManager.getInstance().isTokenValid()).
                    setMshopServiceBaseUrlSupplier(() -> NotificationUtil.getBaseUrl()).
                    build();
        }
        return reportNotificationEventService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UserStartupTimeDetector.getInstance().markBroadcastReceiverCreateTime();
        // A value of -1 stands for an intent without a NotificationId; startNewActivity checks for
        // it before cancelling.
        int notificationId = intent.getIntExtra("NotificationId", -1);
        String action = intent.getAction();
        String type = intent.getStringExtra("notificationType");
        metricsHelper = EnrichPushNotificationMetricsCollector.getInstance(context);

        // The intent is expected to carry an action, and for clicks a notificationType. A type
        // that matches none of the three branches does nothing.
        if (action.equals("delete")) {

            getReportNotificationEventService().reportDismissedEvent(intent);
            //When the notification is deleted, do the following tasks
            //a) set the metric
            MetricEvent metricEvent = PushNotificationMetricsUtil.startMetricsTimer(metricsHelper, null, intent, DELETE_TIMER_NAME);
            // The deletion is tagged on the metric event before any cleanup runs, so the event
            // name is present even though success is added only at the end.
            PushNotificationMetricsUtil.addEventandSuccess(metricEvent, EVENT_NAME, "NotificationDeleted");

            //b) delete the saved gif images of this notification
            String stackedFamily = intent.getStringExtra("NotificationType");
            // Deletion is keyed by notificationId, which is -1 when the intent carried none.
            GifDeleter.deleteAllSavedGifImages(TAG, context, notificationId);
            //c) remove the stacked notifications of the family
            if (!Util.isEmpty(stackedFamily)) {
                // The family is read from the "NotificationType" extra, a different key from the
                // "notificationType" read for the click type. Removal is skipped when the family
                // is empty.
                MShopSystemNotificationManagerUtil.removeStackedNotifications(stackedFamily);
            }

            //d) remove the notification id from plumbing container
            PushNotificationConsolidationManager.getInstance().removeNotificationId(notificationId);

            // Success is recorded only after every cleanup step; an exception earlier in the
            // branch leaves onReceive before the timer is closed.
            PushNotificationMetricsUtil.addEventandSuccess(metricEvent, "Success", "1");
            PushNotificationMetricsUtil.endMetricsTimerCollection(metricsHelper, metricEvent, null, intent, DELETE_TIMER_NAME,
                    DELETE_SUCCESS_COUNTER_NAME);

        } else if (type.equals("collapsed")) {
            //When the user clicks on a collapsed notification, web view screen should be shown  to the user.
            startNewActivity(context, intent, type);
        } else if (type.equals("update")) {
            //After the user provides input, play the gif animation and redirect to the appropriate activity
            playGifAnimation(context, intent, notificationId);
            // The animation runs synchronously, so the click is processed only after it ends. For
            // example, 20 frames take about 20 × 50 ms + 250 ms = 1.25 s, plus the time spent
            // posting each frame.
            startNewActivity(context, intent, type);
        } else if (type.equals("expanded")) {
            startNewActivity(context, intent, type);
        }

    }

    /**
     * Iterates through the GIF frames and animates the GIF image. If an exception is thrown, it is ignored, as
     * the animation of gif image is not crucial. Finally, the gif image specific saved tempfiles are deleted.
     *
     * @param context        - Activity context
     * @param intent         - Intent object containing the notification data.
     * @param notificationId - the id of the notification to animate.
     */
    private void playGifAnimation(Context context, Intent intent, int notificationId) {
        // Declared outside the try so the finally block can close it.
        InputStream inputStream = null;
        try {
            final Notification notification = intent.getParcelableExtra("Notification");
            final int imageViewId = intent.getIntExtra("viewId", -1);
            final HashMap<Integer, String> viewIdToFileNameMap = (HashMap) intent.getSerializableExtra("viewIdToGifImageFileNameMap");
            // The ongoing flag stops the user from dismissing the notification mid-animation.
            // Clearing the pending intents on the three views and the content intent stops clicks
            // during playback. A null bigContentView throws here, the outer catch skips the
            // animation, and the finally block still deletes the GIF files.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.bigContentView.setOnClickPendingIntent(R.id.notification_upper_layout, null);
            notification.bigContentView.setOnClickPendingIntent(R.id.primary_button_text, null);
            notification.bigContentView.setOnClickPendingIntent(R.id.secondary_button_text, null);
            //since the content intent is not present - the user should not be able to navigate anywhere when clicking the notification
            notification.contentIntent = null;
            // The file name is looked up by the clicked image view's id. A missing map or entry
            // makes the open fail, and the outer catch handles it.
            inputStream = context.openFileInput(viewIdToFileNameMap.get(imageViewId));
            PushNotificationGifDecoder pushNotificationGifDecoder = new PushNotificationGifDecoder();
            pushNotificationGifDecoder.read(inputStream);

            int frameCount = pushNotificationGifDecoder.getFrameCount();
            // With zero frames both loops are skipped, and only the final 250 ms pause runs.
            Notification[] notifications = new Notification[frameCount];

            //caching the existing notifications so that we don't need to recreate the notifications during animation.
            for (int i = 0; i < frameCount; i++) {
                // All frames are cloned and given their bitmap up front, so the posting loop below
                // only notifies and sleeps.
                notifications[i] = notification.clone();
                notifications[i].bigContentView.setImageViewBitmap(imageViewId, pushNotificationGifDecoder.getFrame(i));
            }

            for (int i = 0; i < frameCount; i++) {
                try {
                    // Reposting under the same notificationId replaces the previous frame. A
                    // failure on one frame is logged and the loop moves on to the next.
                    MShopSystemNotificationManagerUtil.notifyToSystem(notificationId, notifications[i], context);
                    // Short delay between frames
                    Thread.sleep(50);
                }
                catch (Exception ex) {

                    if (DebugSettings.DEBUG_ENABLED) {
                        Log.d(TAG, "Caught exception while playing a frame in gif animation", ex);
                    }
                }
            }
            //Once the animation is done, set the time for which the final frame should be shown
            try {
                // Keeps the last frame visible before the click is processed.
                Thread.sleep(250);
            }
            catch (Exception ex) {

                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, "Caught exception while playing a frame in gif animation", ex);
                }
            }
        }
        catch (Exception exception) {

            //This exception is ignored, since the GIF animation in push notification exception is not critical.
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Caught exception while animating the gif image", exception);
            }
        }
        finally {
            try {
                // Runs whether or not the animation succeeded, so the saved GIF files for this
                // notification are always attempted for removal.
                GifDeleter.deleteAllSavedGifImages(TAG, context, notificationId);
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (Exception exception) {

                //This exception is ignored, since the GIF animation in push notification exception is not critical.
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, "Caught exception while closing the input stream in broadcast receiver", exception);
                }
            }
        }

    }

    /**
     * Uses the long duration so that action results stay readable.
     */
    private void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The checks are ordered: a redirect starts the activity and no toast is shown. The success
     * toast is shown only when there is no redirect, and the failure toast in every other case,
     * including when the success flag is false.
     */
    protected void redirectOrShowToast(Intent intent,
                                       Context context, ActionResponse actionResponse) {
        if (actionResponse.isRedirectToUrl()) {
            context.startActivity(intent);
        } else if (actionResponse.isShowSuccessToast()) {
            showToast(context, actionResponse.getToastSuccess());
        } else {
            showToast(context, actionResponse.getToastFailure());
        }
    }

    /**
     * Used when the intent carries no action extra. Its redirect and toast flags are whatever a
     * new ActionResponse holds by default.
     */
    private ActionResponse getDefaultSuccessResponse() {
        ActionResponse defaultActionResponse = new ActionResponse();
        defaultActionResponse.setActionStatus("Success");
        defaultActionResponse.setToastSuccess(null);
        return defaultActionResponse;
    }

    /**
     * The status "Failure_Other" later becomes the event name recorded on the click metric.
     */
    private ActionResponse getDefaultFailureResponse() {
        ActionResponse defaultActionResponse = new ActionResponse();
        defaultActionResponse.setActionStatus("Failure_Other");
        return defaultActionResponse;
    }

    /**
     * The click is reported and the timer started before any other step, so both happen even when
     * the later redirect shows only a toast.
     */
    protected void startNewActivity(Context context, Intent intent, String type) {
        ActionResponse actionResponse;
        String action;

        getReportNotificationEventService().reportClickedEvent(intent);
        //When the notification is clicked, start the metric timer
        MetricEvent metricEvent = PushNotificationMetricsUtil.startMetricsTimer(metricsHelper, null, intent, CLICK_TIMER_NAME);
        int notificationId = intent.getIntExtra("NotificationId", -1);
        // Only a real id cancels the notification and removes it from consolidation tracking.
        if (notificationId != -1) {
            MShopSystemNotificationManagerUtil.cancelNotification(notificationId, context);
            PushNotificationConsolidationManager.getInstance().removeNotificationId(notificationId);
        }

        //The ctaUrl is updated with the text input query, if any.
        NotificationTextInputUrlQueryHandler notificationTextInputUrlQueryHandler = new NotificationTextInputUrlQueryHandler();
        // The handler may return a different Intent, so it is reassigned, and the later
        // retargeting and flags apply to the returned one.
        intent = notificationTextInputUrlQueryHandler.handleTextInputMsg(intent);

        // Retargets the same intent explicitly to the content activity, keeping all its extras for
        // that screen.
        intent.setClass(context, PushNotificationContentActivity.class);

        // Closes system dialogs, such as the notification shade, so the opened screen is visible.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // A new task is needed to start an activity from a receiver's context. setFlags replaces
        // any flags the intent already had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Read after the text-input rewrite, so the action comes from the intent that will
        // actually be started.
        action = intent.getStringExtra("action");
        if (TextUtils.isEmpty(action)) {
            actionResponse = getDefaultSuccessResponse();
        } else {
            try {
                actionResponse = ActionHandlerFactory.
                        getActionHandler(context,
                                action).performAction();
            }catch (RuntimeException ex) {
                actionResponse = getDefaultFailureResponse();
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, ex.toString());
                }
            }
        }
        redirectOrShowToast(intent, context, actionResponse);

        // Any type other than "collapsed", including "update", is counted as an expanded click.
        if (type.equals("collapsed")) {
            PushNotificationMetricsUtil.addEventandSuccess(metricEvent, EVENT_NAME, "CollapsedNotificationClicked");
            // The action status, for example "Success" or "Failure_Other", is recorded as its own
            // event with the value "1".
            PushNotificationMetricsUtil.addEventandSuccess(metricEvent, actionResponse.getActionStatus(), "1");
            PushNotificationMetricsUtil.endMetricsTimerCollection(metricsHelper, metricEvent, null, intent, CLICK_TIMER_NAME,
                    COLLAPSED_CLICK_SUCCESS_COUNTER_NAME);
        } else {
            PushNotificationMetricsUtil.addEventandSuccess(metricEvent, EVENT_NAME, "ExpandedNotificationClicked");
            PushNotificationMetricsUtil.addEventandSuccess(metricEvent, actionResponse.getActionStatus(), "1");
            PushNotificationMetricsUtil.endMetricsTimerCollection(metricsHelper, metricEvent, null, intent, CLICK_TIMER_NAME,
                    EXPANDED_CLICK_SUCCESS_COUNTER_NAME);
        }
    }
}
