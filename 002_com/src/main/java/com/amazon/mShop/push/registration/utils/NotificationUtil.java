/*
 * Assembles the parts of a Kiang request (push information, application information with metadata,
 * and a device id) and keeps persistent counters and markers in the platform DataStore. The
 * default callbacks chain together: a successful registration stores the install id and then
 * starts updateAppInfo with the default update callback. That update callback records the app
 * state marker on success and, on API 26 and later, copies the cached OS notification state and
 * display into their stored-in-Kiang slots. A separate MSS marker hashes locale, country and
 * account so a change can be detected by comparing it with the stored value.
 */
package com.amazon.mShop.push.registration.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.amazon.KiangService.ApplicationInformation;
import com.amazon.KiangService.DeviceUniqueID;
import com.amazon.KiangService.PushInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.associatetag.AssociateTagUtils;
import com.amazon.mShop.business.api.BusinessFeatureService;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.registration.NotificationService;
import com.amazon.mShop.push.registration.NotificationStateSharedPreferencesManager;
import com.amazon.mShop.push.registration.OptOutTrackingHandler;
import com.amazon.mShop.push.registration.OsNotificationDisplay;
import com.amazon.mShop.push.registration.PushNotificationButtonListBuilder;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.push.registration.tracking.NotificationSystemSettingsFetcher;
import com.amazon.mShop.push.registration.tracking.NotificationSystemSettingsFetcherForOreo;
import com.amazon.mShop.push.rendering.api.NotificationParams;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.BuildUtils;
import com.amazon.mobile.notifications.spear.Constants;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.util.HashMap;
import java.util.Map;

/**
 * Util class for getting PushInformation, ApplicationInformation, DeviceUniqueID objects to fill the Kiang request.
 */
public class NotificationUtil {

    private static final String TAG = "NotificationUtil";

    /**
     * A single shared instance; getDeviceUniqueId asks it whether the real device id may be sent.
     */
    private static final CustomerPrivacy customerPrivacy = new CustomerPrivacy();

    private static final PushNotificationButtonListBuilder PUSH_NOTIFICATION_BUTTON_LIST_BUILDER =
            new PushNotificationButtonListBuilder();

    public static PushInformation getPushInformation() {
        // Stays null when the manager or its notification provider is absent, so callers must
        // handle a null result.
        PushInformation pushInformation = null;
        if (PushNotificationManager.getInstance() != null &&
                PushNotificationManager.getInstance().getNotificationProvider() != null) {
            pushInformation = PushNotificationManager.getInstance().getNewPushInformation(
                    PushNotificationManager.getInstance().getCurrentMShopDeviceToken());
        }
        return pushInformation;
    }

    /**
     * The parameters of the push message that the intent carries, for the provider that received it.
     */
    public static NotificationParams constructNotificationParams(final Intent intent) {
        return new NotificationParams();
    }

    public static ApplicationInformation getAppInfomation(Context context) {
        com.amazon.core.services.applicationinformation.ApplicationInformation applicationInformation =
                ShopKitProvider.getService(com.amazon.core.services.applicationinformation.ApplicationInformation.class);
        // The Kiang type is fully qualified here because it shares its simple name with the core
        // ApplicationInformation service above.
        com.amazon.KiangService.ApplicationInformation appInformation = new com.amazon.KiangService.ApplicationInformation();

        String ubid = CookieBridge.getUbidCookie(context);

        // Joins manufacturer and model with one space; manufacturer "Acme" and model "X1" give
        // "Acme X1".
        String hardwareIdentifier = Build.MANUFACTURER + " " + Build.MODEL;

        String associateTag = AssociateTagUtils.getPreloadAssociateTag(context);
        if (associateTag == null) {
            associateTag = "";
        }

        // A missing UBID, like a missing associate tag, is sent as an empty string rather than
        // null.
        appInformation.setUbid(ubid == null ? "" : ubid);
        appInformation.setHardwareIdentifier(hardwareIdentifier);
        appInformation.setOsIdentifier("Android");
        appInformation.setOsVersion(Build.VERSION.RELEASE);
        appInformation.setApplicationIdentifier("AmazonShopping");
        appInformation.setApplicationVersion(applicationInformation.getVersionName());
        appInformation.setAssociateTag(associateTag);
        appInformation.setAppMetaData(getAppMetaData(context, applicationInformation.isBetaVersion()));
        // The device id's value may be null when logging is not permitted, but the object itself
        // is always set.
        appInformation.setDeviceUniqueId(getDeviceUniqueId());

        return appInformation;
    }

    /**
     * Builds the metadata map in a fixed order. AppType is "AmazonBusiness" for a business app
     * even when it is beta, "Beta" otherwise if beta, and absent for neither. SPEARVersion is
     * always present, osNotificationDisplay is added from API 26, and DEFAULT_CHANNEL is added
     * from API 33.
     */
    private static Map<String,String> getAppMetaData(final Context context, boolean isBeta) {
        Map<String,String> metadataTags = new HashMap<String, String>();

        // setting app type metadata
        if (isBusinessApp()) {
            metadataTags.put("AppType", "AmazonBusiness");
        } else if (isBeta) {
            metadataTags.put("AppType", "Beta");
        }

        // setting spear version metadata
        metadataTags.put("SPEARVersion", Constants.SPEAR_VERSION);

        // Add metadata for notifications display only for API >= 26
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            // get the os notification display value via OptOutTrackingHandler
            final OsNotificationDisplay notificationDisplay =
                    OptOutTrackingHandler.createWithContext(context)
                            .getOSNotificationDisplay();
            // Set the os notification display value
            metadataTags.put("osNotificationDisplay", (notificationDisplay == null) ? null : notificationDisplay.name());
        }

        // set metadata for default channel setting
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            // The Oreo fetcher is valid here because API 33 is above its API 26 target.
            NotificationSystemSettingsFetcher notificationSystemSettingsFetcher =
                            NotificationSystemSettingsFetcherForOreo.createWithContext(context);

            final MarketplaceResources marketplaceResources = ShopKitProvider.getService(MarketplaceResources.class);
            // The default channel id comes from marketplace resources, so the channel checked can
            // differ by marketplace.
            final String defaultChannelId = marketplaceResources.getString("com.amazon.mShop.android.lib:string/default_notification_channel_id");

            boolean isDefaultChannelCreated =
                    notificationSystemSettingsFetcher.isNotificationChannelExists(defaultChannelId);
            // There are three outcomes. If the channel was never created the value is NOT_CREATED;
            // if it exists with importance NONE it is OFF; any other importance gives ON.
            if (isDefaultChannelCreated) {
                boolean isDefaultChannelEnabled =
                        notificationSystemSettingsFetcher.isNotificationChannelEnabled(defaultChannelId);
                if (isDefaultChannelEnabled) {
                    metadataTags.put("DEFAULT_CHANNEL", "ON");
                } else {
                    metadataTags.put("DEFAULT_CHANNEL", "OFF");
                }
            } else {
                metadataTags.put("DEFAULT_CHANNEL", "NOT_CREATED");
            }
        }
        return metadataTags;
    }

    /**
     * The type is always "UDID". The value is the device id only when CustomerPrivacy allows
     * logging, and null otherwise.
     */
    public static DeviceUniqueID getDeviceUniqueId() {
        String udid = null;
        DeviceUniqueID deviceinfo = new DeviceUniqueID();
        if (customerPrivacy.canLogData()) {
            udid = ShopKitProvider.getService(DeviceInformation.class).getDeviceId();
        }
        deviceinfo.setType("UDID");
        deviceinfo.setValue(udid);

        return deviceinfo;
    }

    public static String getApplicationInstallId() {
        final Platform platform = Platform.Factory.getInstance();
        final DataStore dataStore = platform.getDataStore();
        // Returns the id written by the default registration callback's onSuccess.
        return dataStore.getString("applicationInstallId");
    }

    /**
     * Synchronized on the class so that concurrent callers cannot read the same value before
     * either writes. For example, a stored 41 is written back as 42 and 42 is returned; at
     * Integer.MAX_VALUE the int addition wraps to Integer.MIN_VALUE.
     */
    public static synchronized int getAndIncreaseSequenceNumber() {
        final Platform platform = Platform.Factory.getInstance();
        final DataStore dataStore = platform.getDataStore();
        int seqNum = dataStore.getInt("kiangUpdateSequenceNumber");
        seqNum = seqNum + 1;
        dataStore.putInt("kiangUpdateSequenceNumber", seqNum);
        return seqNum;
    }

    /**
     * Default notification service registration callback. It stores the application install ID received
     * on success, and then calls updateAppInfo to update the application information in Kiang.
     * @return  a RegistrationCallback object.
     */
    public static NotificationService.RegistrationCallback createDefaultNotificationServiceRegistrationCallback() {
        return new NotificationService.RegistrationCallback() {
            @Override
            public void onSuccess(String applicationInstallId) {
                // The install id is stored before updateAppInfo starts, so it is already in the
                // DataStore while the update runs.
                Log.d(TAG, ">>> NU: === Notification service registration callback ===");
                final Platform platform = Platform.Factory.getInstance();
                final DataStore dataStore = platform.getDataStore();
                final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
                Log.d(TAG, String.format(">>> NU: Putting application install Id: %s", applicationInstallId));
                dataStore.putString("applicationInstallId", applicationInstallId);
                NotificationService notificationService = NotificationService.Factory.createNotificationService();
                notificationService.updateAppInfo(context, createDefaultNotificationServiceUpdateCallback());
            }

            @Override
            public void onException(Exception e) {
                // A registration failure is only logged, and no update call is made.
                Log.d(TAG, "Register failure", e);
            }
        };
    }

    /**
     * Default notification service update callback, to be used when application information is updated successfully
     * in Kiang. It sets the Kiang app state marker upon successful update.
     * @return  an UpdateCallback object.
     */
    public static NotificationService.UpdateCallback createDefaultNotificationServiceUpdateCallback() {
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        // The marker is read when the callback is created, not when it succeeds, so success
        // records the value as of creation.
        final int marker = BuildUtils.getKiangAppStateMarker(context);

        final NotificationStateSharedPreferencesManager cacheManager =
                new NotificationStateSharedPreferencesManager(context);

        return (new NotificationService.UpdateCallback() {
            @Override
            public void onSuccess() {
                // The marker is persisted only on success; onException leaves the previously
                // stored marker in place.
                BuildUtils.setKiangAppStateMarker(marker);

                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    // record the locally stored notification state and display as the values stored in Kiang
                    final String notificationState = cacheManager.fetchOSNotificationState();
                    final String osNotificationDisplay = cacheManager.fetchOSNotificationDisplay();
                    // Copies the locally cached state and display into the stored-in-Kiang
                    // entries, so the cache now matches what was just sent.
                    cacheManager.updateOSNotificationStateStoredInKiang(notificationState);
                    cacheManager.updateOSNotificationDisplayStoredInKiang(osNotificationDisplay);
                }
            }

            @Override
            public void onException(Exception e) {
                Log.e(TAG, "Fail updating notification service", e);
            }
        });
    }

    /**
     * Joins locale, marketplace country name and account with "|" and returns the String hash. For
     * example, "en_US|Germany|acct1" yields that string's hashCode. A null account is concatenated
     * as "null".
     */
    public static int getMSSNotificationStateMarker(Context context) {
        final Localization localization = ShopKitProvider.getService(Localization.class);
        final String currentLocale = localization.getCurrentApplicationLocale().toString();
        final String currentCountryName = localization.getCurrentMarketplace().getCountryName();
        final String currentAccount = SSOUtil.getCurrentAccount(context);
        String marker = currentLocale + "|" + currentCountryName + "|" + currentAccount;
        return marker.hashCode();
    }

    public static boolean isMssToggleNeeded(Context context) {
        Platform platform = Platform.Factory.getInstance();
        // Compares the current marker with the value last saved by setMSSNotificationStateMarker;
        // any difference in locale, country or account returns true.
        int previousMarker =  platform.getDataStore().getInt("MSSToggleMarker");
        int currentMarker = getMSSNotificationStateMarker(context);
        return currentMarker != previousMarker;
    }

    public static void setMSSNotificationStateMarker(int marker) {
        Platform platform = Platform.Factory.getInstance();
        platform.getDataStore().putInt("MSSToggleMarker", marker);
    }

    private static boolean isBusinessApp() {
        // When the business service is not registered, the app is treated as not a business app.
        BusinessFeatureService businessFeatureService = ShopKitProvider.getServiceOrNull(BusinessFeatureService.class);
        return businessFeatureService != null && businessFeatureService.isBusiness();
    }
}
