/*
 * Holds an immutable label and URL for one notification button.
 */
package com.amazon.mShop.pushnotification;

import android.support.annotation.NonNull;

import dagger.internal.Preconditions;

/**
 * Data object that represents a push notification button.
 */
public class PushNotificationButton {

    @NonNull private final String mLabel;
    @NonNull private final String mUrl;

    /**
     * Both arguments must be non-null, or checkNotNull throws NullPointerException during
     * construction.
     */
    public PushNotificationButton(String label, String url) {
        mLabel = Preconditions.checkNotNull(label);
        mUrl = Preconditions.checkNotNull(url);
    }

    public String getLabel() {
        return mLabel;
    }

    public String getUrl() {
        return mUrl;
    }
}
