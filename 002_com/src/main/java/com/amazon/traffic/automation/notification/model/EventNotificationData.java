/*
 * Builds the event template. It requires image and imageCta on top of the common parameters, and
 * stores gifImage and the single-product optional parameters when they are present. The
 * notification is marked rich-only unless the push allows falling back to text. getImageUrls
 * always returns one element, while getGifImageUrls returns null when no GIF was given.
 */
package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;

/**
 * An event notification: title and text over one image (animated when a GIF is given), with up to
 * two buttons.
 */
public class EventNotificationData extends NotificationData {

    public EventNotificationData(final Context context, final Intent notificationIntent) {
        super(context, notificationIntent);
    }

    public static EventNotificationData initializeNotification(Context context, Intent notificationIntent) {
        EventNotificationData notification = new EventNotificationData(context, notificationIntent);
        // A push lacking either image or imageCta is rejected with null, before any optional
        // parameter is read.
        if (!notification.hasRequiredParameters(AdditionalRequiredParameters.class)) {
            return null;
        }
        notification.initializeOptionalParameters(OptionalParameters.class);
        notification.initializeOptionalParameters(SingleAsinNotificationData.OptionalParameters.class);
        // Rich-only is the inverse of the "d.fallbackToText" extra: "true" allows the fallback,
        // while an absent extra or any other value makes the notification rich-only.
        notification.setIsOnlyRichLayout(!notification.canFallbackToTextNotification());
        return notification;
    }

    @Override
    public String[] getImageUrls() {
        // For objects built by initializeNotification this element is the required, non-empty
        // image.
        return new String[]{getParameterValueFromMap(AdditionalRequiredParameters.image.name())};
    }

    @Override
    public String[] getGifImageUrls() {
        String gifImage = getParameterValueFromMap(OptionalParameters.gifImage.name());
        return gifImage == null ? null : new String[]{gifImage};
    }

    public enum AdditionalRequiredParameters {
        image, imageCta
    }

    public enum OptionalParameters {
        gifImage
    }
}
