package com.amazon.mobilepushfrontend.external.api;

import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;

/**
 * The push frontend's operations that the app calls.
 */
public  interface MobilePushFrontendExternalService {

    /**
	 * Toggle the user's notification for marketplaces
     */
    void mShopToggleMarketplaceNotificationsAsync(com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsRequest request, ResultHandler handler);

    /**
     * Get the user's notification settings
     */
    void getNotificationSubscriptionsAsync(com.amazon.mobilepushfrontend.GetNotificationSubscriptionsRequest request, ResultHandler handler);

    /**
     * Modify the subscription of a user
     */
    void setNotificationSubscriptionsAsync(com.amazon.mobilepushfrontend.SetNotificationSubscriptionsRequest request, ResultHandler handler);
}
