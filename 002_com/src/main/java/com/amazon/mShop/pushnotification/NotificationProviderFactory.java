/*
 * Chooses and creates a push notification backend by reflection, so a backend class need only be
 * present at run time. When the current marketplace id matches one fixed value, it tries the Getui
 * provider. Otherwise it picks ADM on Fire devices and FCM elsewhere. A failure to load or create
 * the class is logged and yields null, so callers must handle a missing provider. A shared
 * instance is available through getInstance, and the constructor injects the device-context
 * service before any provider is chosen.
 */
package com.amazon.mShop.pushnotification;

import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;

import javax.inject.Inject;

/**
 * Get a new notification provider.
 */
public class NotificationProviderFactory {

    private static final String TAG = NotificationProviderFactory.class.getSimpleName();
    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;

    private static NotificationProviderFactory sInstance;

    @Inject FireDeviceContextService mFireDeviceContextService;

    /**
     * Creates the shared instance lazily; the method is synchronized so concurrent first calls
     * build only one.
     */
    public static synchronized NotificationProviderFactory getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationProviderFactory();
        }
        return sInstance;
    }

    public NotificationProviderFactory() {
        PhoneLibShopKitModule.getComponent().inject(this);
    }

    public NotificationProvider newNotificationProvider() {
        final String providerClassName;
        final String providerName;
        NotificationProvider mNotificationProvider = null;

        if ("AAHKV2X7AFYLW".equals(PhoneLibShopKitModule.getComponent().getLocalization().getCurrentMarketplace().getObfuscatedId())) {
            try {
                Class<?> notificationProviderClass = Class.forName("com.amazon.mShop.pushnotification.getui.GetuiNotificationProvider");
                // Any exception, including a missing class, leaves the provider null, and it is
                // logged only when DEBUG is set.
                mNotificationProvider = (NotificationProvider) notificationProviderClass.newInstance();
            } catch (final Exception e) {
                if (DEBUG) {
                    Log.i(TAG, "Getui is not available in this build", e);
                }
            }
        } else {
            if (mFireDeviceContextService.isFireDevice()) {
                providerClassName = "com.amazon.mShop.adm.ADMNotificationProvider";
                providerName = "ADM";
            } else {
                providerClassName = "com.amazon.mShop.pushnotification.fcm.FCMNotificationProvider";
                providerName = "Google Messaging";
            }

            try {
                final Class<?> notificationProviderClass = Class.forName(providerClassName);
                // Returns at once on success; each of the three caught errors falls through to the
                // final return of null.
                return (NotificationProvider) notificationProviderClass.newInstance();
            } catch (final ClassNotFoundException e) {
                Log.e(TAG, "Can't find notification provider class for " + providerName, e);
            } catch (final InstantiationException e) {
                Log.e(TAG, "Can't instantiate " + providerName + " notification provider class", e);
            } catch (final IllegalAccessException e) {
                Log.e(TAG, "Fail instantiating " + providerName + " notification provider class", e);
            }
        }
        return mNotificationProvider;
    }
}
