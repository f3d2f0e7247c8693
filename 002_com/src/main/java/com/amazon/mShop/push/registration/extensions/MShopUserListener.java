package com.amazon.mShop.push.registration.extensions;

import androidx.annotation.Keep;

import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.push.registration.PushServiceSyncManager;

/**
 * Keeps the push registration in step with the customer: a sign-in syncs the install with the push
 * service, a sign-out subscribes it again as an anonymous customer.
 */
@Keep
public class MShopUserListener implements UserListener {

    @Override
    public void userSignedIn(final User user) {
        PushServiceSyncManager.sync();
    }

    @Override
    public void userSignedOut() {
        PushNotificationManager.getInstance().enbleNotificationForAnonymousCustomer();
    }

    @Override
    public void userUpdated(final User user) {
    }
}
