package com.amazon.mShop.amazonbooks.api;

import android.content.Context;

import com.amazon.mobile.mash.urlrules.NavigationRequest;

/**
 * handleNavigationRequest returns false to decline a request it does not handle.
 */
public interface AmazonBooksService {

    /**
     * Is Amazon Books InStore experience
     */
    boolean isAmazonBooksInStoreExperience(final Context context);

    /**
     * Handles the navigation request.
     * @return true if the request is accepted and is handled; otherwise false
     */
    boolean handleNavigationRequest(final NavigationRequest request);
}
