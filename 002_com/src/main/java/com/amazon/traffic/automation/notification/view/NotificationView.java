/*
 * Builds an Android notification from parsed NotificationData and posts it to the system. The
 * entry point is pushNotificationToDevice. It stores the map from image URL to downloaded file
 * name, asks the subclass for an optional expanded RemoteViews, and builds the collapsed
 * notification in createNotification. On SDK 26+ that uses the channel-based framework builder,
 * and below that the compat builder. It then attaches the expanded view and the subclass's GIF
 * broadcast intent and hands the result to the system notification manager, recording timers and
 * counters for rendering and pushing along the way. Text, CTA, button and image values are all
 * read from the data's parameter map, and every pending intent is delegated to
 * NotificationPendingIntentCreator. Subclasses supply getExpandedView and
 * setBroadcastPendingIntentForGifAnimation.
 */
package com.amazon.traffic.automation.notification.view;

import static com.amazon.mShop.mgf.metrics.events.push.TorriFenPushErrorSchema.ErrorNames.PUSH_RENDERING_CREATE_PENDING_INTENT_ERROR;
import static com.amazon.mShop.mgf.metrics.events.push.TorriFenPushErrorSchema.ErrorNames.PUSH_RENDERING_FAILED_AND_RICH_ONLY_ERROR;
import static com.amazon.mShop.mgf.metrics.events.push.TorriFenPushErrorSchema.ErrorNames.PUSH_RENDERING_PUSH_NOTIFICATION_TO_DEVICE_ERROR;
import static com.amazon.mShop.mgf.metrics.events.push.TorriFenPushErrorSchema.GroupNames.PUSH_RENDERING;
import static com.amazon.mShop.util.MShopSystemNotificationManagerUtil.newNotification;
import static com.amazon.mShop.util.MShopSystemNotificationManagerUtil.newNotificationWithNotificationChannels;
import static com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey.Metrics.NOTIFICATION_PUSHED_FAILED;
import static com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey.Metrics.NOTIFICATION_PUSHED_SUCCESS;
import static com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey.Metrics.NOTIFICATION_PUSH_TIME_TAKEN;
import static com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey.Metrics.NOTIFICATION_RENDERED_ERROR;
import static com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey.Metrics.NOTIFICATION_RENDERED_FALLBACK;
import static com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey.Metrics.NOTIFICATION_RENDERED_SUCCESS;
import static com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey.Metrics.NOTIFICATION_RENDERED_TIMER;
import static com.amazon.traffic.automation.notification.util.PushNotificationRefMarkerCreator.getGoToAppRefMarker;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.mgf.metrics.events.push.TorriFenPushErrorSchema;
import com.amazon.mShop.util.MShopSystemNotificationManagerUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.traffic.automation.notification.R;
import com.amazon.traffic.automation.notification.config.DaggerNotificationViewComponent;
import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsUtil;
import com.amazon.traffic.automation.notification.model.BigPictureNotificationData;
import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.model.NotificationData.CommonRequiredVariables;
import com.amazon.traffic.automation.notification.model.SingleAsinNotificationData;
import com.amazon.traffic.automation.notification.pushaction.creator.PushActionCreator;
import com.amazon.traffic.automation.notification.util.NotificationLocalizationUtil;
import com.amazon.traffic.automation.notification.util.NotificationPendingIntentCreator;
import com.google.common.base.Optional;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * View Abstract Class for showing a notification and its expanded view to the user
 */
public abstract class NotificationView {
    /**
     * Log tag; every log call in this class is guarded by DebugSettings.DEBUG_ENABLED.
     */
    public static final String TAG = NotificationView.class.getSimpleName();
    /**
     * Read once when the class loads and compared against 15, N (24) and 26 to choose the style,
     * subtext and builder. Tests or subclasses cannot change it per instance.
     */
    static final int sdkBuildVersionCode = Build.VERSION.SDK_INT;

    /**
     * Metric names resolved once per instance. The PUSHED_* names track the whole push path, and
     * the RENDERED_* names track only building the expanded view.
     */
    final String PUSHED_TIMER_NAME = NOTIFICATION_PUSH_TIME_TAKEN.getMetricName();
    final String PUSHED_SUCCESS_COUNTER_NAME = NOTIFICATION_PUSHED_SUCCESS.getMetricName();
    final String PUSHED_ERROR_COUNTER_NAME = NOTIFICATION_PUSHED_FAILED.getMetricName();
    final String RENDERED_TIMER_NAME = NOTIFICATION_RENDERED_TIMER.getMetricName();
    final String RENDERED_SUCCESS_COUNTER_NAME = NOTIFICATION_RENDERED_SUCCESS.getMetricName();
    final String RENDERED_FALLBACK_COUNTER_NAME = NOTIFICATION_RENDERED_FALLBACK.getMetricName();
    final String RENDERED_ERROR_COUNTER_NAME = NOTIFICATION_RENDERED_ERROR.getMetricName();
    /**
     * Keys written into metric events through addEventandSuccess. The SUCCESS_EVENT_CODE key is
     * given "1" or "0" depending on the outcome.
     */
    final String EVENT_NAME = "event";
    final String SUCCESS_EVENT_CODE = "Success";

    /**
     * Collector that receives every timer started, ended or removed in pushNotificationToDevice.
     */
    @Nonnull
    private final EnrichPushNotificationMetricsCollector mMetricsHelper;

    /**
     * Parsed class for the notification Data
     */
    protected NotificationData notificationdata;

    /**
     * Creates the view
     *
     * @param notificationData Data class that contains notification information
     * @param hasExpandedView Variable to indicate whether View displayed to user has expanded contents
     */
    protected NotificationView(NotificationData notificationData, boolean hasExpandedView, Context context) {
        // Takes the metrics collector from EnrichPushNotificationMetricsCollector.getInstance for
        // the given context.
        this(notificationData, hasExpandedView, context, EnrichPushNotificationMetricsCollector.getInstance(context));
    }

    /**
     * Lets the collector be passed in explicitly; the protected constructor forwards here.
     */
    private NotificationView(NotificationData notificationData, boolean hasExpandedView, Context context,
                             EnrichPushNotificationMetricsCollector metricsHelper) {
        notificationdata = notificationData;
        // The field initializer that sets hasExpandedView to false runs before this body, so the
        // constructor argument is the value that sticks.
        this.hasExpandedView = hasExpandedView;
        mContext = context;
        mMetricsHelper = metricsHelper;
        // Injection runs at the end of the base constructor, so mPushActionCreator is already set
        // by the time subclass constructors run and before any action list is built. A new
        // component is built for each view instance.
        DaggerNotificationViewComponent.builder().build().inject(this);
    }

    /**
     * Variable to indicate whether view has expanded contents
     */
    protected boolean hasExpandedView = false;

    /**
     * Used only to load Icon resources for the O+ action buttons. Intents, notifications and file
     * access use notificationdata.getContext() instead.
     */
    private final Context mContext;

    /**
     * Creates pending intent for the notification content
     *
     */
    protected PendingIntent getPendingIntent(String assetNo, int notificationId, NotificationData notificationData) {
        // Context, marketplace and the ref marker for the notification type come from the
        // notificationdata field. The notificationData argument is passed through unchanged, and
        // every caller in this class passes the field itself.
        return NotificationPendingIntentCreator.getPendingIntent(
                notificationdata.getContext(), assetNo, notificationdata.getMarketplace(),
                getGoToAppRefMarker(notificationdata.getType()), notificationId, notificationData);
    }

    /**
     * Creates pending intent for a push action
     *
     */
    protected PendingIntent getPendingIntentForAction(String assetNo, int notificationId, NotificationData notificationData, String pushActionType) {
        // Unlike the other helpers, this one calls an instance method of
        // NotificationPendingIntentCreator. pushActionType picks the action the intent will
        // perform.
        return new NotificationPendingIntentCreator().getPendingIntentForAction(
                notificationdata.getContext(), assetNo, notificationdata.getMarketplace(),
                getGoToAppRefMarker(notificationdata.getType()), notificationId, notificationData, pushActionType);
    }

    /**
     * Creates pending intent for the notification animated gif content,
     * falling back to the plain content intent
     */
    protected PendingIntent getGifAnimationPendingIntent(String assetNos, int notificationId, Notification notification,
                                                         int frameNumber, HashMap<Integer, String> imageUrlsOrder, NotificationData notificationData) {
        // If the creator returns null, this falls back to the plain content intent for the same
        // CTA and notification id. That fallback can itself be null, so callers must still check.
        PendingIntent pendingIntent = NotificationPendingIntentCreator.getGifAnimationPendingIntent(
                notificationdata.getContext(), assetNos, notificationdata.getMarketplace(),
                getGoToAppRefMarker(notificationdata.getType()), notificationId, notification,
                frameNumber, imageUrlsOrder, notificationData);
        return (pendingIntent != null) ? pendingIntent : getPendingIntent(assetNos, notificationId, notificationData);
    }

    /**
     * Creates the pending intent for the collapsed notification
     */
    protected PendingIntent getCollapsedPendingIntent(String assetNo, int notificationId, NotificationData notificationData) {
        // This intent becomes the tap target of the collapsed notification in createNotification.
        return NotificationPendingIntentCreator.getCollapsedPendingIntent(
                notificationdata.getContext(), assetNo, notificationdata.getMarketplace(),
                getGoToAppRefMarker(notificationdata.getType()), notificationId, notificationData);
    }

    /**
     * Creates the pending intent that will be triggered when the notification is deleted
     */
    protected PendingIntent getDeletePendingIntent(String assetNo, int notificationId, NotificationData notificationData) {
        // Fired when the user dismisses the notification. Unlike the other intents it carries no
        // marketplace or ref marker.
        return NotificationPendingIntentCreator.getDeleteNotificationIntent(
                notificationdata.getContext(), assetNo, notificationId, notificationData);
    }

    /**
     * Prepares and pushes the notification to the device
     *
     * @param notificationId Notification Id of the notification
     */
    public void pushNotificationToDevice(Map<String, String> notificationUrlImageMap, int notificationId) {
        // Spans the whole push. It is ended with the success counter once the notification is
        // posted, and removed with the error counter if any exception reaches the catch below.
        MetricEvent totalMetricsTimer = PushNotificationMetricsUtil.startMetricsTimer(
                mMetricsHelper, notificationdata, null, PUSHED_TIMER_NAME);
        PushNotificationMetricsUtil.addEventandSuccess(totalMetricsTimer, EVENT_NAME,
                "NotificationPushed");
        try {
            RemoteViews notificationExpandedView = null;
            // Measures only the building of the expanded view by the subclass.
            MetricEvent renderedMetricsTimer = PushNotificationMetricsUtil.startMetricsTimer(
                    mMetricsHelper, notificationdata, null, RENDERED_TIMER_NAME);
            PushNotificationMetricsUtil.addEventandSuccess(renderedMetricsTimer, EVENT_NAME,
                    "NotificationRendered");

            // Must be stored before getExpandedView and createNotification run, because subclasses
            // and getLargeIconBitmap look up downloaded image file names in this map. The previous
            // map is replaced, not merged.
            this.notificationUrlImageMap = notificationUrlImageMap;

            // When no expanded view is wanted, notificationExpandedView stays null and control
            // goes into the fallback branch below.
            if (hasExpandedView) {
                // IOException or any other exception from the subclass skips straight to the
                // catch, so no notification is posted.
                notificationExpandedView = getExpandedView(notificationId);
                PushNotificationMetricsUtil.addEventandSuccess(renderedMetricsTimer, SUCCESS_EVENT_CODE, "1");
                PushNotificationMetricsUtil.endMetricsTimerCollection(
                        mMetricsHelper, renderedMetricsTimer, notificationdata, null,
                        RENDERED_TIMER_NAME, RENDERED_SUCCESS_COUNTER_NAME);
            }

            // A null view means none was requested or the subclass could not build one. For
            // example, with hasExpandedView true, getExpandedView returning null and
            // isOnlyRichLayout false, success "1" and the fallback counter are recorded, and a
            // plain notification without bigContentView is still posted.
            if (notificationExpandedView == null) {
                // returning early when the flag is set
                // every UI should not release notification with no rich layout
                if (notificationdata.getIsOnlyRichLayout()) {
                    // Rich-only data must not be shown without its custom layout, so the attempt
                    // is recorded as an error and nothing is posted.
                    PushNotificationMetricsUtil.addEventandSuccess(renderedMetricsTimer, SUCCESS_EVENT_CODE, "0");
                    PushNotificationMetricsUtil.removeMetricsTimerCollection(
                            mMetricsHelper, renderedMetricsTimer, notificationdata, null,
                            RENDERED_TIMER_NAME, RENDERED_ERROR_COUNTER_NAME);
                    TorriFenPushErrorSchema.recordError(PUSH_RENDERING, PUSH_RENDERING_FAILED_AND_RICH_ONLY_ERROR);
                    return;
                }
                PushNotificationMetricsUtil.addEventandSuccess(renderedMetricsTimer, SUCCESS_EVENT_CODE, "1");
                PushNotificationMetricsUtil.removeMetricsTimerCollection(
                        mMetricsHelper, renderedMetricsTimer, notificationdata, null,
                        RENDERED_TIMER_NAME, RENDERED_FALLBACK_COUNTER_NAME);
            }

            // Returns null when either pending intent could not be built. In that case nothing is
            // posted and the method ends after the try block.
            Notification notification = createNotification(notificationId);
            if (notification != null) {
                // Priority is applied to the built notification because neither builder call
                // receives it.
                setNotificationPriority(notification);
                if (notificationExpandedView != null) {
                    // The expanded layout is assigned directly on the built notification. The GIF
                    // intent is attached only after this, so the subclass sees the notification
                    // with its expanded view in place.
                    notification.bigContentView = notificationExpandedView;
                    setBroadcastPendingIntentForGifAnimation(notificationId, notification);
                }
                // Posts with notificationId, so a later post with the same id replaces this
                // notification.
                MShopSystemNotificationManagerUtil.notifyToSystem(
                        notificationId, notification, notificationdata.getContext());
                PushNotificationMetricsUtil.addEventandSuccess(totalMetricsTimer, SUCCESS_EVENT_CODE, "1");
                PushNotificationMetricsUtil.endMetricsTimerCollection(
                        mMetricsHelper, totalMetricsTimer, notificationdata, null,
                        PUSHED_TIMER_NAME, PUSHED_SUCCESS_COUNTER_NAME);

                return;
            }
        } catch (Exception e) {
            // Any exception in building, rendering or posting ends here. Only the total timer is
            // closed on this path, and the error is logged and recorded rather than rethrown.
            PushNotificationMetricsUtil.addEventandSuccess(totalMetricsTimer, SUCCESS_EVENT_CODE, "0");
            PushNotificationMetricsUtil.removeMetricsTimerCollection(
                    mMetricsHelper, totalMetricsTimer, notificationdata, null,
                    PUSHED_TIMER_NAME, PUSHED_ERROR_COUNTER_NAME);
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Caught Exception Sending notificaiton to device ", e);
            }
            TorriFenPushErrorSchema.recordError(PUSH_RENDERING, PUSH_RENDERING_PUSH_NOTIFICATION_TO_DEVICE_ERROR);
        }
    }

    /**
     * Helper function to set priority on notification
     */
    private void setNotificationPriority(Notification notification){
        // Use the notificationPriority field to determine priority level
        // which Android uses for notification sorting for Api 7.1 and below
        notification.priority = notificationdata.getNotificationPriority();
    }

    /**
     * Helper function to create a Notification Style for the Notification
     *
     * @return Style for the Notification
     */
    @Nullable
    protected NotificationCompat.Style getStyle() {
        // On SDK 15 and below, no style is given to the compat builder, so the notification shows
        // only its collapsed text.
        if (sdkBuildVersionCode <= 15) {
            return null;
        }
        // Reads the parameters directly instead of through getNotificationTitle and
        // getNotificationText, so overriding those getters does not change the expanded text.
        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();
        notificationStyle.bigText(getParamaterValue(CommonRequiredVariables.notificationText.name()))
                .setBigContentTitle(getParamaterValue(CommonRequiredVariables.notificationTitle.name()));
        return notificationStyle;
    }

    /**
     * Creates the Notification shown to the user
     *
     * @return the Notification, or null if its pending intents could not be created
     */
    protected Notification createNotification(int notificationId) {
        // One CTA value feeds both the tap intent and the delete intent.
        String ctaUrl = getParamaterValue(CommonRequiredVariables.notificationCta.name());
        PendingIntent pendingIntent = getCollapsedPendingIntent(ctaUrl, notificationId, notificationdata);
        PendingIntent deletedIntent = getDeletePendingIntent(ctaUrl, notificationId, notificationdata);
        // Both intents are required; if either is null, an error is recorded and null is returned
        // instead of a notification without a target.
        if (pendingIntent != null && deletedIntent != null) {
            // SDK 26+ uses the channel builder with channel id "0", the framework style and
            // Notification.Action list. Older versions use the compat style and
            // NotificationCompat.Action list. Both paths pass getNotificationText() in two
            // argument positions, plus the same small icon, large icon and subtext.
            Notification notification = sdkBuildVersionCode >= 26
                    ? newNotificationWithNotificationChannels(
                    notificationdata.getContext(), getNotificationTitle(), getNotificationText(),
                    getNotificationText(), pendingIntent, deletedIntent, getStyleForNotification(),
                    "0", getSmallIconResourceId(), 0,
                    getNotificationActionList(notificationId), getLargeIconBitmap(),
                    getSubTextForAndroidNAndAbove())
                    : newNotification(
                    notificationdata.getContext(), getNotificationTitle(), getNotificationText(),
                    getNotificationText(), pendingIntent, deletedIntent, getStyle(),
                    getSmallIconResourceId(), 0,
                    getNotificationCompatActionList(notificationId), getLargeIconBitmap(),
                    getSubTextForAndroidNAndAbove());
            // With auto-cancel set, the system removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            return notification;
        } else {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.d(TAG, "Error initializing Main Pending Intent because of improperly form notificationCta");
            }
            TorriFenPushErrorSchema.recordError(PUSH_RENDERING, PUSH_RENDERING_CREATE_PENDING_INTENT_ERROR);
            return null;
        }
    }

    /**
     * Checking if all images are downloaded from the url for BigPicture Templates
     */
    public Boolean areAllImagesDownloaded() {
        // Returns true when the data has no image URLs, including an empty array. For example,
        // URLs [a, b] with a map holding only a give false. Before pushNotificationToDevice runs,
        // the map is the initial empty one, so any listed URL gives false.
        String[] imageUrls = notificationdata.getImageUrls();
        if (imageUrls != null) {
            for (String imageUrl : imageUrls) {
                if (!getNotificationUrlImageMap().containsKey(imageUrl)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Validating urls used in the notifications(images, gifs, etc)
     */
    @Nullable
    protected Boolean areUrlsValid(List<String> urls) {
        // Delegates the check; by its annotation the result may be null, which callers must handle
        // before unboxing.
        return NotificationPendingIntentCreator.validateUrls(urls);
    }

    /**
     * Helper function to create a Notification Style for the Notification
     *
     * @return Style for the Notification
     */
    @Nullable
    protected Notification.Style getStyleForNotification() {
        // No SDK check here, because the framework style is used only on the SDK 26+ path of
        // createNotification.
        Notification.BigTextStyle notificationStyle = new Notification.BigTextStyle();
        notificationStyle.bigText(getParamaterValue(CommonRequiredVariables.notificationText.name()))
                .setBigContentTitle(getParamaterValue(CommonRequiredVariables.notificationTitle.name()));
        return notificationStyle;
    }

    /**
     * Provides icon for notification in package
     * Override if necessary
     *
     * @return int resourceId for icon to be used
     */
    protected int getSmallIconResourceId() {
        // Default small icon; subclasses can return another drawable id.
        return R.drawable.ic_stat_amazon;
    }

    /**
     * Reads the BigPicture primary button CTA and action type. An empty action type falls back to
     * a plain content intent.
     */
    private PendingIntent getPrimaryButtonIntent(int notificationId) {
        String primaryButtonCta = getParamaterValue(BigPictureNotificationData.OptionalParameters.primaryButtonCta.name());
        String primaryButtonPushActionType = getParamaterValue(BigPictureNotificationData.OptionalParameters.primaryButtonAction.name());
        return getPendingIntentForActionButton(notificationId, primaryButtonPushActionType, primaryButtonCta);
    }

    /**
     * Same as the primary button, but for the BigPicture secondary button keys.
     */
    private PendingIntent getSecondaryButtonIntent(int notificationId) {
        String secondaryButtonCta = getParamaterValue(BigPictureNotificationData.OptionalParameters.secondaryButtonCta.name());
        String secondaryButtonPushActionType = getParamaterValue(BigPictureNotificationData.OptionalParameters.secondaryButtonAction.name());
        return getPendingIntentForActionButton(notificationId, secondaryButtonPushActionType, secondaryButtonCta);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Nullable
    private String getSubTextForAndroidNAndAbove() {
        // Subtext is supported only from Android N, so older versions get null and show no
        // subtext.
        return (sdkBuildVersionCode >= Build.VERSION_CODES.N) ? getSubText() : null;
    }

    private String getSubText() {
        return getParamaterValue(NotificationData.CommonOptionalVariables.subText.name());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected List<NotificationCompat.Action> getNotificationCompatActionList(int notificationId) {
        // For the big-picture template, buttons defined through PushActionCreator take precedence.
        // Only when it returns an empty list are the primary and secondary button parameters used.
        // Other templates get an immutable empty list.
        if (isBigPictureNotification()) {
            List<NotificationCompat.Action> notificationCompatActions = mPushActionCreator.createNotificationCompatActionList(notificationdata, notificationId);
            if (notificationCompatActions.isEmpty()) {
                notificationCompatActions = createNotificationCompatActionListForBigPicture(notificationId);
            }
            return notificationCompatActions;
        }

        return Collections.emptyList();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected List<NotificationCompat.Action> createNotificationCompatActionListForBigPicture(int notificationId) {
        // The secondary button is considered only after the primary has been added, so the result
        // holds zero, one or two actions. For example, with no primary text and full secondary
        // data, the list is empty.
        List<NotificationCompat.Action> notificationCompatActions = new ArrayList<>();
        String primaryButtonText = getParamaterValue(BigPictureNotificationData.OptionalParameters.primaryButtonText.name());
        PendingIntent primaryButtonIntent = getPrimaryButtonIntent(notificationId);
        if (primaryButtonText != null && primaryButtonIntent != null) {
            notificationCompatActions.add(new NotificationCompat.Action(R.drawable.gallery_view_option, primaryButtonText, primaryButtonIntent));
            String secondaryButtonText = getParamaterValue(BigPictureNotificationData.OptionalParameters.secondaryButtonText.name());
            PendingIntent secondaryButtonIntent = getSecondaryButtonIntent(notificationId);
            if (secondaryButtonText != null && secondaryButtonIntent != null) {
                notificationCompatActions.add(new NotificationCompat.Action(R.drawable.filter_icon, secondaryButtonText, secondaryButtonIntent));
            }
        }
        return notificationCompatActions;
    }

    @TargetApi(Build.VERSION_CODES.O)
    protected List<Notification.Action> getNotificationActionList(int notificationId) {
        // Framework-action counterpart of getNotificationCompatActionList, used on the SDK 26+
        // path, with the same precedence of PushActionCreator over button parameters.
        if (isBigPictureNotification()) {
            List<Notification.Action> notificationActions = mPushActionCreator.createNotificationActionList(notificationdata, notificationId);
            if (notificationActions.isEmpty()) {
                notificationActions = createNotificationActionListForBigPicture(notificationId);
            }
            return notificationActions;
        }

        return Collections.emptyList();
    }

    protected boolean isBigPictureNotification() {
        // Only the exact template string "big-picture" matches; an absent template gives false.
        Optional<String> template = notificationdata.getTemplate();
        return template.isPresent() && "big-picture".equals(template.get());
    }

    @TargetApi(Build.VERSION_CODES.O)
    protected List<Notification.Action> createNotificationActionListForBigPicture(int notificationId) {
        List<Notification.Action> notificationActions = new ArrayList<>();
        String primaryButtonText = getParamaterValue(BigPictureNotificationData.OptionalParameters.primaryButtonText.name());
        PendingIntent primaryButtonIntent = getPrimaryButtonIntent(notificationId);
        // The runtime SDK check means that below O the list stays empty even when button data is
        // present.
        if (primaryButtonText != null && primaryButtonIntent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Icons are loaded through mContext, not the notification data's context.
            notificationActions.add(new Notification.Action.Builder(
                    Icon.createWithResource(mContext, R.drawable.gallery_view_option),
                    primaryButtonText, primaryButtonIntent)
                    .build());
            String secondaryButtonText = getParamaterValue(BigPictureNotificationData.OptionalParameters.secondaryButtonText.name());
            PendingIntent secondaryButtonIntent = getSecondaryButtonIntent(notificationId);
            if (secondaryButtonText != null && secondaryButtonIntent != null) {
                notificationActions.add(new Notification.Action.Builder(
                        Icon.createWithResource(mContext, R.drawable.filter_icon),
                        secondaryButtonText, secondaryButtonIntent).build());
            }
        }
        return notificationActions;
    }

    protected int getLargeIconScaleWidth() {
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric value. Its
        // only caller here runs inside a try that catches it.
        return Integer.parseInt(notificationdata.getParameterValueFromMap(BigPictureNotificationData.OptionalParameters.imageScaleWidth.name()));
    }

    protected int getLargeIconScaleHeight() {
        return Integer.parseInt(notificationdata.getParameterValueFromMap(BigPictureNotificationData.OptionalParameters.imageScaleHeight.name()));
    }

    protected boolean shouldScaleImage() {
        // Boolean.parseBoolean returns false for null or anything other than "true" in any case,
        // so scaling is off by default.
        return Boolean.parseBoolean(notificationdata.getParameterValueFromMap(BigPictureNotificationData.OptionalParameters.scaleImage.name()));
    }

    /**
     * Helper Providing the Large Icon for the Notification
     *
     * @return Bitmap of the Large Icon
     */
    @Nullable
    protected Bitmap getLargeIconBitmap() {
        // The image URL is used as the key into the downloaded-image map. A missing image
        // parameter gives a null key, which HashMap accepts and which normally finds no file name,
        // so no large icon is produced.
        String largeIconUrl = getParamaterValue(BigPictureNotificationData.OptionalParameters.image.name());
        Bitmap largeIconBitmap = null;
        String largeIconName = notificationUrlImageMap.get(largeIconUrl);
        if (notificationdata.shouldDisplayLargeIconImage() && largeIconName != null) {
            try {
                // Opens the downloaded file from the app's private storage using the file name
                // stored in the map.
                InputStream largeIconStream = notificationdata.getContext()
                        .openFileInput(largeIconName);
                largeIconBitmap = BitmapFactory.decodeStream(largeIconStream);
                largeIconStream.close();
                // The unscaled bitmap is assigned before scaling, so a scaling failure still
                // returns it. For example, with scaleImage "true" and width "abc", parseInt
                // throws, the exception is caught, and the unscaled image is returned.
                largeIconBitmap = (shouldScaleImage())
                        ? Bitmap.createScaledBitmap(largeIconBitmap, getLargeIconScaleWidth(), getLargeIconScaleHeight(), false)
                        : largeIconBitmap;
            } catch (Exception e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, "Caught exception while fetching largeIcon bitmap", e);
                }
            }
        }
        // Null when large icons are disabled, the file is missing, or decoding fails.
        return largeIconBitmap;
    }

    /**
     * Returns the Title of the notification
     *
     * @return title of the notification
     */
    protected String getNotificationTitle() {
        // Title, text and CTA read the common required keys. Subclasses may override them, and
        // createNotification and the expanded upper layout call them.
        return getParamaterValue(CommonRequiredVariables.notificationTitle.name());
    }

    /**
     * Returns the Text of the notification
     *
     * @return text of the notification
     */
    protected String getNotificationText() {
        return getParamaterValue(CommonRequiredVariables.notificationText.name());
    }

    /**
     * Returns the CTA for the notification
     *
     * @return cta for the notification
     */
    protected String getNotificationCta() {
        return getParamaterValue(CommonRequiredVariables.notificationCta.name());
    }

    /**
     * Returns the value for the specific parameter
     * @param value Parameter for which value is requested
     * @return value of the parameter
     */
    public String getParamaterValue(String value) {
        // Every parameter read in this class goes through the data's map. Callers treat a null
        // result as "not provided".
        return notificationdata.getParameterValueFromMap(value);
    }

    /**
     * Maps an image URL to the file name of its downloaded copy. It starts empty and is replaced
     * on each push.
     */
    protected Map<String, String> notificationUrlImageMap = new HashMap<>();

    public Map<String, String> getNotificationUrlImageMap() {
        // Returns the live map, so changes made through it are seen by this view.
        return notificationUrlImageMap;
    }

    /**
     * Creates the UI for the upper part of the expanded view of the notification
     *
     */
    protected void initializeExpandedViewUpperLayout(RemoteViews expandedUpperLayout, int notificationId) {
        // Upper Layout - Contains Title and Text - can navigate to a specific ASIN or general page
        expandedUpperLayout.setTextViewText(R.id.notification_title, getNotificationTitle());
        // Title and text fill the upper layout, and tapping it opens the CTA through the content
        // intent, not the collapsed intent.
        expandedUpperLayout.setTextViewText(R.id.notification_text, getNotificationText());
        expandedUpperLayout.setOnClickPendingIntent(R.id.notification_upper_layout,
                getPendingIntent(getNotificationCta(), notificationId, notificationdata));
    }

    /**
     * Creates the UI for the lower part of the expanded view of the notification
     *
     */
    protected void initializeExpandedViewBottomLayout(RemoteViews expandedBottomLayout, int notificationId) {

        // Primary Button - Can navigate to a specific ASIN and other links
        // If the Primary Button doesn't have text, the bottom layout is left unchanged
        String primaryButtonText = getParamaterValue(SingleAsinNotificationData.OptionalParameters.primaryButtonText.name());
        // Uses the SingleAsin parameter keys, which are separate from the BigPicture keys used for
        // the action-button lists.
        String primaryButtonCta = getParamaterValue(SingleAsinNotificationData.OptionalParameters.primaryButtonCta.name());
        String primaryButtonPushActionType = getParamaterValue(SingleAsinNotificationData.OptionalParameters.primaryButtonAction.name());
        // The intent is built even when the button text is absent; it is used only if the text is
        // present too.
        PendingIntent primaryButtonIntent = getPendingIntentForActionButton(notificationId, primaryButtonPushActionType, primaryButtonCta);

        // The bottom layout is made visible only when the primary button has both text and an
        // intent. Otherwise the layout keeps the visibility set in its XML.
        if (primaryButtonText != null && primaryButtonIntent != null) {
            expandedBottomLayout.setViewVisibility(R.id.notification_bottom_layout, View.VISIBLE);
            expandedBottomLayout.setTextViewText(R.id.primary_button_text, primaryButtonText);
            expandedBottomLayout.setOnClickPendingIntent(R.id.primary_button_text, primaryButtonIntent);

            // Even if the secondary button exists, it might not have the required information to display.
            expandedBottomLayout.setViewVisibility(R.id.primary_button_text, View.VISIBLE);
            String secondaryButtonText = getParamaterValue(SingleAsinNotificationData.OptionalParameters.secondaryButtonText.name());
            String secondaryButtonCta = getParamaterValue(SingleAsinNotificationData.OptionalParameters.secondaryButtonCta.name());
            String secondaryButtonPushActionType = getParamaterValue(SingleAsinNotificationData.OptionalParameters.secondaryButtonAction.name());
            PendingIntent secondaryButtonIntent = getPendingIntentForActionButton(notificationId, secondaryButtonPushActionType, secondaryButtonCta);
            // The secondary button appears only together with a shown primary button, and only
            // when its own text and intent are both present.
            if (secondaryButtonText != null && secondaryButtonIntent != null) {
                // Both the buttons are displayed
                expandedBottomLayout.setViewVisibility(R.id.secondary_button_text, View.VISIBLE);
                expandedBottomLayout.setTextViewText(R.id.secondary_button_text, secondaryButtonText);
                expandedBottomLayout.setOnClickPendingIntent(R.id.secondary_button_text, secondaryButtonIntent);
            }
        }
    }

    private PendingIntent getPendingIntentForActionButton(int notificationId, @Nullable String pushActionType, @Nullable String cta) {
        // A non-empty push action type selects an action intent; null or "" selects the plain
        // content intent. For example, type "" with CTA "x" calls getPendingIntent("x", ...).
        return (!TextUtils.isEmpty(pushActionType))
                ? getPendingIntentForAction(cta, notificationId, notificationdata, pushActionType)
                : getPendingIntent(cta, notificationId, notificationdata);
    }

    protected void deleteAllSavedImages(Context context, int notificationId, String name) {
        // deleteFile returns false when the file is absent, so the log line appears only when a
        // file was actually removed.
        if(context.deleteFile(name) && DebugSettings.DEBUG_ENABLED){
            Log.i(TAG, "Notification Image files deleted successfully, Name of file- " + name);
        }
    }

    /**
     * Called only when an expanded view has been attached, just before the notification is posted.
     * Subclasses can set up frame-advancing broadcasts here.
     */
    protected abstract void setBroadcastPendingIntentForGifAnimation(int notificationId, Notification notification);

    /*
     * This function helps us in determining if we require a custom defined layout
     * in case the current locale of the device is of RTL nature and the given locale text
     * is in similar in its direction
     */
    @SuppressWarnings({"PMD.AccessorClassGeneration"})
    public boolean shouldOverrideNotificationLayout() {

        // Gives true only when both the app locale and the notification title are right-to-left.
        // For example, a right-to-left locale with a left-to-right title gives false.
        Localization localization = ShopKitProvider.getService(Localization.class);
        Locale currentApplicationLocale = localization.getCurrentApplicationLocale();
        boolean isLocaleRtl = NotificationLocalizationUtil.isRtlLocale(currentApplicationLocale);
        boolean isTextRtl = NotificationLocalizationUtil.isRtlText(getNotificationTitle());

        return (isLocaleRtl) && (isTextRtl);
    }

    /**
     * Assigned by the injector during the base constructor. It is package-private so the injector
     * in this package can set it.
     */
    @Inject
    PushActionCreator mPushActionCreator;

    /**
     * Layout on the Expanded View - Static
     *
     * @return RemoteView for the expanded view
     * @throws IOException
     */
    @Nullable
    protected abstract RemoteViews getExpandedView(int notificationId) throws IOException;
}
