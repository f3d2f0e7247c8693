/*
 * Implements the notification provider on Getui's PushManager. startRegister initializes the SDK
 * and registers GetuiIntentService with it. getNewPushInformation wraps a client id in a
 * PushInformation. The registration token and the error id are kept in the platform DataStore
 * under fixed keys and written through put.
 */
package com.amazon.mShop.pushnotification.getui;

import android.content.Context;
import android.content.Intent;

import com.amazon.KiangService.PushInformation;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.registration.utils.NotificationUtil;
import com.amazon.mShop.push.rendering.api.NotificationParams;
import com.amazon.mShop.pushnotification.NotificationProvider;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.igexin.sdk.PushManager;

/**
 * The push provider of the China marketplace, which {@code NotificationProviderFactory} loads by name: Getui's SDK,
 * started once the customer has agreed to the data usage popup. The Getui client id that
 * {@link GetuiIntentService} receives is the device's push token.
 */
public class GetuiNotificationProvider implements NotificationProvider {

    public static final String PROVIDER_NAME = "GETUI";

    private static final String REGISTRATION_ID_KEY = "getuiRegistrationId";
    private static final String ERROR_ID_KEY = "getuiErrorId";

    @Override
    public void startRegister(Context context) {
        PushManager.getInstance().initialize(context);
        PushManager.getInstance().registerPushIntentService(context, GetuiIntentService.class);
    }

    @Override
    public void onMainActivityDestroyed(Context context) {
    }

    @Override
    public boolean isAvailable(Context context) {
        // Always true, so PushNotificationManager treats push as available whenever this provider
        // is the one in use.
        return true;
    }

    @Override
    public PushInformation getNewPushInformation(String oldMshopDeviceToken) {
        // A stored token is reused as it is; the SDK is asked for its client id only when
        // Util.isEmpty rejects the given one.
        String clientId = oldMshopDeviceToken;
        if (Util.isEmpty(clientId)) {
            clientId = PushManager.getInstance().getClientid((Context) Platform.Factory.getInstance().getApplicationContext());
        }
        // With no id from either source, null is returned and no PushInformation is built.
        if (Util.isEmpty(clientId)) {
            return null;
        }
        final PushInformation pushInformation = new PushInformation();
        // The client id travels as the secret, with fixed provider name and key. For example, a
        // given token "abc" yields secret "abc" without asking the SDK.
        pushInformation.setSecret(clientId);
        pushInformation.setProvider(PROVIDER_NAME);
        pushInformation.setProviderKey("com.amazon.mShop.android");
        return pushInformation;
    }

    @Override
    public String getProviderName() {
        return PROVIDER_NAME;
    }

    @Override
    public void setCurrentMShopRegistrationToken(String registrationToken) {
        put(REGISTRATION_ID_KEY, registrationToken);
    }

    @Override
    public void setCurrentPushNotificationErrorId(String currentPushNotificationErrorId) {
        put(ERROR_ID_KEY, currentPushNotificationErrorId);
    }

    @Override
    public NotificationParams constructNotificationParams(Intent intent) {
        return NotificationUtil.constructNotificationParams(intent);
    }

    @Override
    public String getCurrentMShopRegistrationToken() {
        // Reads what setCurrentMShopRegistrationToken last stored; after a null was set the key is
        // gone, so the DataStore's result for a missing key comes back.
        return Platform.Factory.getInstance().getDataStore().getString(REGISTRATION_ID_KEY);
    }

    @Override
    public boolean shouldSendRegistrationIdHome() {
        return false;
    }

    private static void put(String key, String value) {
        final DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        // Null removes the key rather than storing it, so a cleared token or error id reads back
        // as absent.
        if (value == null) {
            dataStore.remove(key);
        } else {
            dataStore.putString(key, value);
        }
    }
}
