package com.amazon.mShop.push.registration;

import android.util.Log;

import com.amazon.mShop.control.pushnotification.NotificationSubscriber;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.gno.GNOMenuDataUtils;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.GetNotificationSubscriptionsResponse;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

/**
 * Notification subscriber for updating subscription status for mshop push notifications
 */
public class MShopToggleNotificationSubscriber implements NotificationSubscriber {

    private static final String TAG = "MShopToggleNotificationSubscriber";
    private final Localization mLocalization;

    public MShopToggleNotificationSubscriber(final Localization localization) {
        mLocalization = localization;
    }

    /**
     * Invoked on successful response of user subscription call
     *
     * @param getUserSubscriptionResponse
     */
    @Override
    public void onSubscriptionsReceived(GetNotificationSubscriptionsResponse getUserSubscriptionResponse) {

    }

    /**
     * Called when user updated the subscription
     */
    @Override
    public void onSubscriptionUpdated() {
    }

    /**
     * Invoked when a service call fails
     *
     * @param exception The exception returned by the service
     * @param serviceCall The original rio service call
     */
    @Override
    public void onError(Exception exception, ServiceCall serviceCall) {
        // The message is logged only in debug builds and only when non-empty; otherwise the error
        // is dropped.
        if (DebugSettings.DEBUG_ENABLED && !Util.isEmpty(exception.getMessage())) {
            Log.e(TAG, exception.getMessage());
        }
    }

    /**
     * Invoked when {@link NotificationSubscriber} receives an update for
     * toggle state of a given marketplace
     *
     * @param marketplaceId The updated marketplace
     * @param isEnabled     The marketplace status.
     */
    @Override
    public void onMarketplaceToggled(@Nonnull final String marketplaceId, final boolean isEnabled) {
        // @Nonnull is not enforced at runtime, so null fails here with a NullPointerException.
        Preconditions.checkNotNull(marketplaceId, "Marketplace id must not be null");
        if (marketplaceId.equals(mLocalization.getCurrentMarketplace().getObfuscatedId())) {
            // The flag is persisted before the menu refresh, so a refresh that reads it sees the
            // new state.
            Platform.Factory.getInstance().getDataStore().putBoolean("isSupportNotifications", isEnabled);
            GNOMenuDataUtils.updateVisibleItems();
        }
    }
}
