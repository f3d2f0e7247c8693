/*
 * Builds the big-picture template from a push intent. initializeNotification accepts the push only
 * when the common title, text and link are present, then stores whichever image, scaling and
 * button parameters are given. getImageUrls reports the single image address, and
 * shouldDisplayLargeIconImage asks for it to be shown as the large icon.
 */
package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;

/**
 * A notification with a large image beside its text, and up to two buttons.
 */
public class BigPictureNotificationData extends NotificationData {

    public BigPictureNotificationData(final Context context, final Intent notificationIntent) {
        super(context, notificationIntent);
    }

    public static BigPictureNotificationData initializeNotification(Context context, Intent notificationIntent) {
        BigPictureNotificationData notification = new BigPictureNotificationData(context, notificationIntent);
        // There are no template-specific required parameters, so only the common three decide;
        // when one is missing the result is null and the optional parameters are never read.
        if (!notification.hasRequiredParameters(TextNotificationData.NoAdditionalParameters.class)) {
            return null;
        }
        notification.initializeOptionalParameters(OptionalParameters.class);
        return notification;
    }

    @Override
    public String[] getImageUrls() {
        String image = getParameterValueFromMap(OptionalParameters.image.name());
        // Null rather than an empty array when no image was given, matching the base class
        // default.
        return image == null ? null : new String[]{image};
    }

    @Override
    public boolean shouldDisplayLargeIconImage() {
        return true;
    }

    /**
     * Each constant is stored under its own name, and only when the "d."-prefixed extra is
     * non-empty.
     */
    public enum OptionalParameters {
        image, imageScaleWidth, imageScaleHeight, scaleImage,
        primaryButtonText, primaryButtonCta, primaryButtonAction,
        secondaryButtonText, secondaryButtonCta, secondaryButtonAction
    }
}
