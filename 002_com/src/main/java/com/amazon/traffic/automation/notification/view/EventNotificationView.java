/*
 * Builds the expanded push-notification layout for an event template and wires its click targets.
 * getExpandedView first checks that every image is downloaded and that the notification and image
 * CTA URLs are valid. It then inflates the event layout with title and text and shows either a
 * large-image section or a regular image with a button row, depending on whether a primary button
 * is usable. setBroadcastPendingIntentForGifAnimation later decodes the saved image into the
 * cloned notification's big content view. It uses animation pending intents when a gifImage
 * parameter exists and plain ones otherwise. Both methods repeat the same primary-button test, so
 * the image view they update matches the one made visible.
 */
package com.amazon.traffic.automation.notification.view;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.traffic.automation.notification.R;
import com.amazon.traffic.automation.notification.model.EventNotificationData;
import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.model.SingleAsinNotificationData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class represents an event PN view template.
 */
public class EventNotificationView extends NotificationView
{
    public static final String TAG = EventNotificationView.class.getSimpleName();

    public EventNotificationView(NotificationData notificationData, Context context)
    {
        super(notificationData, true, context);
    }

    /**
     * Factory method for initializing event Notification View
     *
     * @param notificationData notificationData Instance used by the view
     */
    public static EventNotificationView initializeNotificationView(NotificationData notificationData, Context notificationContext)
    {
        // Unlike the multi-asin factory, no static state is set here, so this is equivalent to
        // calling the constructor directly.
        EventNotificationView view = new EventNotificationView(notificationData, notificationContext);
        return view;
    }

    /**
     * Returns the remoteviews for the large template during push notification expanded view
     */
    @Override
    protected RemoteViews getExpandedView(int type)
    {
        // Holds the notification CTA and the image CTA; both must pass areUrlsValid before the
        // rich layout is built.
        List<String> urlList = new ArrayList<String>();
        urlList.add(this.getParamaterValue(NotificationData.CommonRequiredVariables.notificationCta.name()));
        urlList.add(this.getParamaterValue(EventNotificationData.AdditionalRequiredParameters.imageCta.name()));

        // Stays null whenever a download or URL check fails, and that null is what the method
        // returns.
        RemoteViews expandedView = null;
        if (areAllImagesDownloaded() && areUrlsValid(urlList))
        {
            expandedView = new RemoteViews(this.notificationdata.getContext().getPackageName(), R.layout.event_notification);
            expandedView.setTextViewText(R.id.notification_title, this.getNotificationTitle());
            expandedView.setTextViewText(R.id.notification_text, this.getNotificationText());

            // The lower layout decides which image view and which buttons become visible.
            initializeExpandedViewLowerLayout(expandedView, type);
        }
        else
        {
            // On failure the view remains null; when fallback is allowed, the notification data's
            // parameters are overridden with fallback values instead.
            if (this.notificationdata.canFallbackToTextNotification())
            {
                this.notificationdata.overridefallbackParameters();
            }
        }
        return expandedView;
    }

    /**
     * Initializes the parameters for the bottom layout in the expanded view
     */
    protected void initializeExpandedViewLowerLayout(RemoteViews expandedView, int type)
    {
        // A primary button is usable only when both its text and its pending intent are non-null;
        // if either is missing, the large-image layout is chosen.
        String primaryButtonText = this.getParamaterValue(SingleAsinNotificationData.OptionalParameters.primaryButtonText.name());
        PendingIntent primaryButtonPendingIntent = getPendingIntent(this.getParamaterValue(SingleAsinNotificationData.OptionalParameters.primaryButtonCta.name()), type, this.notificationdata);
        if (primaryButtonText == null || primaryButtonPendingIntent == null)
        {
            // Large-image layout: no buttons are shown and only the large image is clickable,
            // opening the image CTA.
            expandedView.setViewVisibility(R.id.notification_middle_layout_large, View.VISIBLE);
            expandedView.setOnClickPendingIntent(R.id.asin_image_large, this.getPendingIntent(this.getParamaterValue(SingleAsinNotificationData.AdditionalRequiredParameters.imageCta.name()), type, this.notificationdata));
        }
        else
        {
            // Regular layout: a smaller image plus a bottom row holding the primary button.
            expandedView.setViewVisibility(R.id.notification_middle_layout, View.VISIBLE);
            expandedView.setOnClickPendingIntent(R.id.asin_image, this.getPendingIntent(this.getParamaterValue(SingleAsinNotificationData.AdditionalRequiredParameters.imageCta.name()), type, this.notificationdata));

            expandedView.setViewVisibility(R.id.notification_bottom_layout, View.VISIBLE);
            expandedView.setTextViewText(R.id.primary_button_text, primaryButtonText);
            expandedView.setOnClickPendingIntent(R.id.primary_button_text, primaryButtonPendingIntent);
            expandedView.setViewVisibility(R.id.primary_button_text, View.VISIBLE);

            // The secondary button is optional and is made visible only when both its text and its
            // pending intent are non-null; otherwise it keeps the layout's default visibility.
            String secondaryButtonText = this.getParamaterValue(SingleAsinNotificationData.OptionalParameters.secondaryButtonText.name());
            PendingIntent secondaryButtonPendingIntent = this.getPendingIntent(this.getParamaterValue(SingleAsinNotificationData.OptionalParameters.secondaryButtonCta.name()), type, this.notificationdata);
            if (secondaryButtonText != null && secondaryButtonPendingIntent != null)
            {
                expandedView.setViewVisibility(R.id.secondary_button_text, View.VISIBLE);
                expandedView.setTextViewText(R.id.secondary_button_text, secondaryButtonText);
                expandedView.setOnClickPendingIntent(R.id.secondary_button_text, secondaryButtonPendingIntent);
            }
        }
    }

    /**
     * Sets the pendingIntents required in the entire view, for animated as well as regular notifications
     */
    @Override
    protected void setBroadcastPendingIntentForGifAnimation(int type, Notification clonedNotification)
    {
        Context context = notificationdata.getContext();
        String gifImage = this.getParamaterValue(EventNotificationData.OptionalParameters.gifImage.name());
        String primaryButtonText = this.getParamaterValue(SingleAsinNotificationData.OptionalParameters.primaryButtonText.name());
        PendingIntent primaryButtonPendingIntent = this.getPendingIntent(this.getParamaterValue(SingleAsinNotificationData.OptionalParameters.primaryButtonCta.name()), type, this.notificationdata);
        // This is the same test as in initializeExpandedViewLowerLayout, so viewIdToUpdate points
        // at the image view that getExpandedView actually made visible.
        boolean isLargeLayout = (primaryButtonText == null || primaryButtonPendingIntent == null) ? true : false;

        HashMap<Integer, String> gifFileMap = new HashMap<Integer, String>();
        InputStream fis = null;
        Notification originalNotification;
        // Maps the image URL parameter to the local file name it was saved under; the lookup
        // yields null if the URL was never stored.
        String imageFile = this.notificationUrlImageMap.get(this.getParamaterValue(SingleAsinNotificationData.AdditionalRequiredParameters.image.name()));
        int viewIdToUpdate = R.id.asin_image;
        if (isLargeLayout)
        {
            // No primary button, so the large image layout is shown
            viewIdToUpdate = R.id.asin_image_large;
        }
        try
        {
            // Reads from the app's private files; a null or missing file name throws here, the
            // outer catch logs it, and the notification is left unchanged.
            fis = context.openFileInput(imageFile);
            try
            {
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                // The presence of a gifImage parameter selects the animated path; otherwise the
                // static bitmap is wired with plain intents.
                if (gifImage != null)
                {
                    try
                    {
                        // The clone keeps a copy taken before this method changes the
                        // notification, and that copy is passed into the animation pending
                        // intents.
                        originalNotification = clonedNotification.clone();
                        String imageLinkUrl = this.getParamaterValue(EventNotificationData.AdditionalRequiredParameters.image.name());
                        gifFileMap.put(viewIdToUpdate, this.notificationUrlImageMap.get(this.getParamaterValue(EventNotificationData.OptionalParameters.gifImage.name())));
                        setPendingIntentForAnimatedNotification(type, clonedNotification, originalNotification, bitmap, gifFileMap, viewIdToUpdate);
                        // Saved images are deleted only when the gif URL differs from the static
                        // image URL; when both are the same, the file is kept.
                        if (!imageLinkUrl.equals(gifImage))
                        {
                            this.deleteAllSavedImages(context, type, imageFile);
                        }
                    }
                    catch (Exception exception)
                    {
                        if (DebugSettings.DEBUG_ENABLED)
                        {
                            Log.d(TAG, "Caught exception while cloning the notification", exception);
                        }
                        // If cloning throws, the same notification object serves as both original
                        // and clone, and the animated wiring still proceeds.
                        originalNotification = clonedNotification;
                        gifFileMap.put(viewIdToUpdate, this.notificationUrlImageMap.get(this.getParamaterValue(EventNotificationData.OptionalParameters.gifImage.name())));
                        setPendingIntentForAnimatedNotification(type, clonedNotification, originalNotification, bitmap, gifFileMap, viewIdToUpdate);
                        if (!gifImage.equals(this.getParamaterValue(EventNotificationData.AdditionalRequiredParameters.image.name())))
                        {
                            this.deleteAllSavedImages(context, type, imageFile);
                        }
                    }
                }
                else
                {
                    // Without a gif, the saved images are deleted unconditionally after the bitmap
                    // is set.
                    setPendinIntentForRegularNotification(type, clonedNotification, bitmap, viewIdToUpdate);
                    this.deleteAllSavedImages(context, type, imageFile);
                }
            }
            catch (Exception e)
            {
                if (DebugSettings.DEBUG_ENABLED)
                {
                    Log.i(TAG, "Caught IOException Fetching Image for Push Notification", e);
                }
            }
            finally
            {
                // Closing in finally releases the stream whether decoding succeeded or threw.
                try
                {
                    if (fis != null)
                    {
                        fis.close();
                    }
                }
                catch (Exception e)
                {
                    Log.d(TAG, "Caught Exception while closing input stream", e);
                }
            }
        }
        catch (Exception e)
        {
            // This outer catch only sees failures from opening the file, because errors after that
            // point are caught by the inner handlers.
            Log.d(TAG, "Caught Exception opening file input input stream", e);
        }
    }

    /**
     * Sets the pendingIntents in the notification expanded view
     */
    protected void setPendingIntentForAnimatedNotification(int type, Notification clonedNotification, Notification originalNotification, Bitmap bitmap, HashMap<Integer, String> gifFileMap, int viewIdToUpdate)
    {
        // The upper area opens the notification CTA and the image view opens the image CTA; both
        // intents carry the original notification, the target view id and the gif file map.
        clonedNotification.bigContentView.setOnClickPendingIntent(R.id.notification_upper_layout, this.getGifAnimationPendingIntent(this.getNotificationCta(), type, originalNotification, viewIdToUpdate, gifFileMap, this.notificationdata));
        clonedNotification.bigContentView.setImageViewBitmap(viewIdToUpdate, bitmap);
        clonedNotification.bigContentView.setOnClickPendingIntent(viewIdToUpdate, this.getGifAnimationPendingIntent(this.getParamaterValue(SingleAsinNotificationData.AdditionalRequiredParameters.imageCta.name()), type, originalNotification, viewIdToUpdate, gifFileMap, this.notificationdata));
    }

    /**
     * Sets pending intent for regular notifications
     */
    protected void setPendinIntentForRegularNotification(int type, Notification clonedNotification, Bitmap bitmap, int viewIdToUpdate)
    {
        // Same wiring as the animated case, but with ordinary pending intents and no gif data.
        clonedNotification.bigContentView.setOnClickPendingIntent(R.id.notification_upper_layout, this.getPendingIntent(this.getNotificationCta(), type, this.notificationdata));
        clonedNotification.bigContentView.setImageViewBitmap(viewIdToUpdate, bitmap);
        clonedNotification.bigContentView.setOnClickPendingIntent(viewIdToUpdate, this.getPendingIntent(this.getParamaterValue(SingleAsinNotificationData.AdditionalRequiredParameters.imageCta.name()), type, this.notificationdata));
    }
}
