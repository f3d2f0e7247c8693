package com.amazon.mShop.push.registration;

import android.content.Context;
import android.content.Intent;

import com.amazon.KiangService.PushInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.pushnotification.NotificationProvider;
import com.amazon.mShop.pushnotification.NotificationProviderFactory;
import com.amazon.mShop.util.EnrichedPushNotificationManagerUtil;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Holds the push provider that {@link NotificationProviderFactory} picks for the current
 * marketplace, reads the device token through it and hands new tokens on to the push service.
 * One instance serves the process until {@link #clearInstance}, which a marketplace switch calls so
 * that the next {@link #getInstance} picks the provider again.
 */
public class PushNotificationManager {

    private static PushNotificationManager sInstance;

    /**
     * Null when no provider class is in the build; the manager then reports push as unavailable.
     */
    private final NotificationProvider mNotificationProvider;

    public static synchronized PushNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushNotificationManager(NotificationProviderFactory.getInstance().newNotificationProvider());
        }
        return sInstance;
    }

    public static synchronized void clearInstance() {
        sInstance = null;
    }

    PushNotificationManager(NotificationProvider notificationProvider) {
        mNotificationProvider = notificationProvider;
    }

    public NotificationProvider getNotificationProvider() {
        return mNotificationProvider;
    }

    public boolean isPushNotificationsAvailable() {
        return mNotificationProvider != null && mNotificationProvider.isAvailable(getAppContext());
    }

    /**
     * Whether the provider in use is of the given class, so that a provider's own receivers ignore
     * the messages meant for another.
     */
    public boolean matchNotificationProvider(Class<?> providerClass) {
        return providerClass.isInstance(mNotificationProvider);
    }

    public String getCurrentMShopDeviceToken() {
        return mNotificationProvider == null ? null : mNotificationProvider.getCurrentMShopRegistrationToken();
    }

    public PushInformation getNewPushInformation(String currentDeviceToken) {
        return mNotificationProvider == null ? null : mNotificationProvider.getNewPushInformation(currentDeviceToken);
    }

    /**
     * Sends a token that the provider has just given to the push service. The token is stored
     * through {@link #updateDataStore} once the service has accepted it.
     */
    public void updateDeviceToken(String token) {
        NotificationService.Factory.createNotificationService().updateNotificationTarget(getAppContext(), token,
                ShopKitProvider.getService(DeviceInformation.class).getDeviceId(), mNotificationProvider.getProviderName());
    }

    public void updateDataStore(String registrationId) {
        mNotificationProvider.setCurrentMShopRegistrationToken(registrationId);
    }

    /**
     * After a sign-out the install is subscribed again as an anonymous customer: the toggle marker
     * holds the account, so the sync toggles the marketplace again.
     */
    public void enbleNotificationForAnonymousCustomer() {
        PushServiceSyncManager.sync();
    }

    /**
     * Handles a push message that the provider has received: reports it to the push service as received, and
     * hands a rich push of the current marketplace to the enriched notification renderer.
     */
    public void handlePushMessage(Context context, Intent intent) {
        new PFENotificationService().reportNotificationReceivedEvent(intent);
        if (EnrichedPushNotificationManagerUtil.isRichPushNotification(intent)) {
            EnrichedPushNotificationManagerUtil.sendPushNotification(context, intent);
        }
    }

    private static Context getAppContext() {
        return ShopKitProvider.getService(ContextService.class).getAppContext();
    }
}
