package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;

/**
 * This Creates the A container for Single Asin Notification Template<br/><br/>
 */
public class SingleAsinNotificationData extends NotificationData {

    public static final String TAG = SingleAsinNotificationData.class.getSimpleName();

    public SingleAsinNotificationData(final Context context, final Intent notificationIntent) {
        super(context, notificationIntent);
    }

    /**
     * Initializes all the asin notification data required parameters, it makes sure that all the required parameters are received if not it returns null.
     */
    public static SingleAsinNotificationData initializeNotification(Context context, Intent notificationIntent) {
        // Built only when image, imageCta and title are all present; otherwise null is returned so
        // the factory can fall back to text.
        SingleAsinNotificationData notification = new SingleAsinNotificationData(context, notificationIntent);
        if (notification.hasRequiredParameters(AdditionalRequiredParameters.class)) {
            notification.initializeOptionalParameters(OptionalParameters.class);
            // A notification that cannot fall back to text is marked rich-layout only.
            notification.setIsOnlyRichLayout(!notification.canFallbackToTextNotification());
            return notification;
        }

        if (DebugSettings.DEBUG_ENABLED) {
            Log.d(TAG,"Error initializing required variables for Single Asin push notification tempalate");

        }
        return null;
    }



    @Override
    public String[] getImageUrls() {
        // The single image comes from the required image parameter.
        return new String[]{getParameterValueFromMap(AdditionalRequiredParameters.image.name())};
    }

    @Override
    public String[] getGifImageUrls() {
        // This template has no GIF images.
        return null;
    }

    /**
     * Contains all the keys specific to Single Asin Push Notification Template
     */
    public enum AdditionalRequiredParameters {
        image, imageCta, title,
    }

    public enum ShowOptionalFields {
        byLine, price, availability, rating;
    }
    public enum OptionalParameters {
        showOptionalFields, byLine, price, isPrime, availability, rating, ratingReviewCount, primaryButtonCta, primaryButtonText, primaryButtonAction, secondaryButtonCta, secondaryButtonText, secondaryButtonAction
    }
}
