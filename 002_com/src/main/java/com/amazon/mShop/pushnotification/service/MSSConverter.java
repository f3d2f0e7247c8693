/*
 * Copies subscription data from the com.amazon.mobilepushfrontend (PFE) types into the mShop rio
 * types, and runs a one-time move of Windowshop notification settings. Received PFE responses are
 * rebuilt field by field as new rio objects, including nested hypertext and text attributes. An
 * outgoing rio subscription is reduced to a one-element PFE list. Migration state lives in the
 * platform DataStore: isNotificationSettingMigrationNeeded reads a flag that only
 * setWindowshopNotificationSettingMigrated writes in this class, and
 * migrateWindowshopNotificationSettings fetches the settings of a Windowshop GCM target and
 * re-submits the supported ones through a NotificationService.
 */
package com.amazon.mShop.pushnotification.service;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.mShop.control.TaskCallback;
import com.amazon.mShop.control.pushnotification.MShopNotificationSubScriber;
import com.amazon.mShop.control.pushnotification.NotificationSettingController;
import com.amazon.mShop.control.pushnotification.NotificationSubscriber;
import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.module.PhoneLibModule;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.pushnotification.NotificationException;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.rio.j2me.client.services.mShop.GetNotificationSubscriptionsResponse;
import com.amazon.rio.j2me.client.services.mShop.HyperText;
import com.amazon.rio.j2me.client.services.mShop.NotificationTarget;
import com.amazon.rio.j2me.client.services.mShop.PushNotificationSubscription;
import com.amazon.rio.j2me.client.services.mShop.PushNotificationSubscriptionGroup;
import com.amazon.rio.j2me.client.services.mShop.TextAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts PFE subscription objects to MSS subscription objects
 */
public class MSSConverter {

    /**
     * Log tag for the migration's error messages, including those logged from inside the anonymous
     * subscriber.
     */
    private static final String TAG = MSSConverter.class.getSimpleName();

    /**
     * The response itself must be non-null, since it is dereferenced at once. A null help link or
     * message becomes null, and a null group or subscription list stays null rather than turning
     * into an empty list.
     */
    public static GetNotificationSubscriptionsResponse mssGetNotificationSubscriptionFromPFEResponse(final com.amazon.mobilepushfrontend.GetNotificationSubscriptionsResponse pfeGetNotificationSubscriptionsResponse) {
        GetNotificationSubscriptionsResponse mssGetNotificationSubscriptionsResponse = new GetNotificationSubscriptionsResponse();
        mssGetNotificationSubscriptionsResponse.setHelpLink(mssHyperTextFromPFE(pfeGetNotificationSubscriptionsResponse.getHelpLink()));
        mssGetNotificationSubscriptionsResponse.setMessage(mssHyperTextFromPFE(pfeGetNotificationSubscriptionsResponse.getMessage()));
        mssGetNotificationSubscriptionsResponse.setSubscriptionGroups(mssPushNotificationSubscriptionGroupListFromPFE(pfeGetNotificationSubscriptionsResponse.getSubscriptionGroups()));
        mssGetNotificationSubscriptionsResponse.setSubscriptions(mssPushNotificationSubscriptionListFromPFE(pfeGetNotificationSubscriptionsResponse.getSubscriptions()));
        return mssGetNotificationSubscriptionsResponse;
    }

    /**
     * Only group id, subscription id and subscribed flag are copied; title, details and the
     * recognized-user flag are not sent. The result always holds exactly one element.
     */
    public static List<com.amazon.mobilepushfrontend.PushNotificationSubscription> pfePushNotificationSubscriptionFromRioForSubscribe(final PushNotificationSubscription mssSubscription) {
        List<com.amazon.mobilepushfrontend.PushNotificationSubscription> pfeSubscriptions = new ArrayList<com.amazon.mobilepushfrontend.PushNotificationSubscription>();

        com.amazon.mobilepushfrontend.PushNotificationSubscription pfeSubscription = new com.amazon.mobilepushfrontend.PushNotificationSubscription();
        pfeSubscription.setGroupId(mssSubscription.getGroupId());
        pfeSubscription.setSubscriptionId(mssSubscription.getSubscriptionId());
        pfeSubscription.setSubscribed(mssSubscription.getSubscribed());
        pfeSubscriptions.add(pfeSubscription);

        return pfeSubscriptions;
    }

    /**
     * Returns null for null input, so optional hypertext fields pass through without a check at
     * each caller.
     */
    private static HyperText mssHyperTextFromPFE(final com.amazon.mobilepushfrontend.HyperText pfeHyperText) {
        HyperText mssHyperText = null;

        if (pfeHyperText != null) {
            mssHyperText = new HyperText();
            mssHyperText.setText(pfeHyperText.getText());
            mssHyperText.setAttributes(mssTextAttributesFromPFE(pfeHyperText.getAttributes()));
            mssHyperText.setLineBreak(pfeHyperText.isLineBreak());
        }

        return mssHyperText;
    }

    /**
     * Size and style arrive as strings and are parsed into Integers; color and link URL are copied
     * unchanged.
     */
    private static TextAttributes mssTextAttributesFromPFE(final com.amazon.mobilepushfrontend.TextAttributes pfeTextAttr) {
        TextAttributes mssTextAttributes = null;
        if (pfeTextAttr != null) {
            mssTextAttributes = new TextAttributes();
            mssTextAttributes.setAllowTruncation(pfeTextAttr.isAllowTruncation());
            mssTextAttributes.setColor(pfeTextAttr.getColor());
            mssTextAttributes.setLinkUrl(pfeTextAttr.getLinkUrl());
            mssTextAttributes.setSize(integerFrom(pfeTextAttr.getSize()));
            mssTextAttributes.setStyle(integerFrom(pfeTextAttr.getStyle()));
        }
        return mssTextAttributes;
    }

    /**
     * A null or empty string gives null, for example "" maps to null while "12" maps to 12.
     * Non-numeric text such as "large" makes Integer.valueOf throw NumberFormatException, which is
     * not caught here and aborts the whole response conversion.
     */
    private static Integer integerFrom(String kstring) {
        Integer kinteger = null;
        if (!TextUtils.isEmpty(kstring)) {
            kinteger = Integer.valueOf(kstring);
        }
        return kinteger;
    }

    /**
     * Unlike the hypertext helper, this has no null guard, so a null element in the source list
     * throws.
     */
    private static PushNotificationSubscription mssPushNotificationSubscriptionFromPFE(final com.amazon.mobilepushfrontend.PushNotificationSubscription pfeSubscription) {
        PushNotificationSubscription mssSubscription;
        mssSubscription = new PushNotificationSubscription();
        mssSubscription.setDetails(mssHyperTextFromPFE(pfeSubscription.getDetails()));
        mssSubscription.setGroupId(pfeSubscription.getGroupId());
        mssSubscription.setRequiresUserRecognized(pfeSubscription.isRequiresUserRecognized());
        mssSubscription.setSubscribed(pfeSubscription.isSubscribed());
        mssSubscription.setSubscriptionId(pfeSubscription.getSubscriptionId());
        mssSubscription.setTitle(pfeSubscription.getTitle());
        return mssSubscription;
    }

    /**
     * Copies only title, group id and details into a new group.
     */
    private static PushNotificationSubscriptionGroup mssPushNotificationSubscriptionGroupFromPFE(final com.amazon.mobilepushfrontend.PushNotificationSubscriptionGroup pfeSubscriptionGroup) {
        PushNotificationSubscriptionGroup mssSubscriptionGroup;
        mssSubscriptionGroup = new PushNotificationSubscriptionGroup();
        mssSubscriptionGroup.setTitle(pfeSubscriptionGroup.getTitle());
        mssSubscriptionGroup.setGroupId(pfeSubscriptionGroup.getGroupId());
        mssSubscriptionGroup.setDetails(mssHyperTextFromPFE(pfeSubscriptionGroup.getDetails()));
        return mssSubscriptionGroup;
    }

    /**
     * Keeps the source order and one output element per input element, duplicates included.
     */
    private static List<PushNotificationSubscription> mssPushNotificationSubscriptionListFromPFE(final List<com.amazon.mobilepushfrontend.PushNotificationSubscription> pfeSubscriptionList) {
        List<PushNotificationSubscription> mssSubscriptionList = null;

        if (pfeSubscriptionList != null) {
            mssSubscriptionList = new ArrayList<PushNotificationSubscription>();
            for (com.amazon.mobilepushfrontend.PushNotificationSubscription pfeSubscription : pfeSubscriptionList) {
                mssSubscriptionList.add(mssPushNotificationSubscriptionFromPFE(pfeSubscription));
            }
        }
        return mssSubscriptionList;
    }

    private static List<PushNotificationSubscriptionGroup> mssPushNotificationSubscriptionGroupListFromPFE(final List<com.amazon.mobilepushfrontend.PushNotificationSubscriptionGroup> pfeSubscriptionGroupList) {
        List<PushNotificationSubscriptionGroup> mssSubscriptionGroupList = null;

        if (pfeSubscriptionGroupList != null) {
            mssSubscriptionGroupList = new ArrayList<PushNotificationSubscriptionGroup>();
            for (com.amazon.mobilepushfrontend.PushNotificationSubscriptionGroup pfeSubscriptionGroup : pfeSubscriptionGroupList) {
                mssSubscriptionGroupList.add(mssPushNotificationSubscriptionGroupFromPFE(pfeSubscriptionGroup));
            }
        }
        return mssSubscriptionGroupList;
    }

    /**
     * Reads the registration id stored under "pushNotificationRegID" in the platform DataStore;
     * migrateWindowshopNotificationSettings accepts such an id as its target.
     */
    public static String getWindowshopGcmPushRegistrationId() {
        DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        return dataStore.getString("pushNotificationRegID");
    }

    /**
     * returns true if this is not a Fire device and the Windowshop settings were not migrated yet
     */
    public static boolean isNotificationSettingMigrationNeeded() {
        // On a Fire device this returns false whatever the stored flag says.
        boolean isFireDevice = PhoneLibModule.getModuleContext().getPlatformService(FireDeviceContextService.class)
                .isFireDevice();
        DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        // An absent flag is treated as not yet migrated.
        return !isFireDevice && !dataStore.getBoolean("windowshopNotificationMigrated");
    }

    /**
     * migrateWindowshopNotificationSettings never calls this, so the caller must set the flag
     * itself, or isNotificationSettingMigrationNeeded keeps returning true on non-Fire devices.
     */
    public static void setWindowshopNotificationSettingMigrated() {
        DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        dataStore.putBoolean("windowshopNotificationMigrated", true);
    }

    /**
     * returns true if the {@link PushNotificationSubscription} is supported by Windowshop
     */
    private static boolean isNotificationWindowshopSupported(PushNotificationSubscription subscription) {
        boolean isNotificationWindowshopSupported = false;
        String subscriptionId = subscription.getSubscriptionId();
        // The match is exact and case-sensitive against these three ids; any other subscription is
        // skipped during migration.
        if (subscriptionId.equals("ST:shipment-tracking") || subscriptionId.equals("SNS:subscribe-and-save") || subscriptionId.equals("DEALS:waitlist")) {
            isNotificationWindowshopSupported = true;
        }
        return isNotificationWindowshopSupported;
    }

    /**
     * Migrates notification settings set on Windowshop to browsing container PFE account
     */
    public static void migrateWindowshopNotificationSettings(final String gcmPushRegistrationId) {
        /**
         * Update migrated notification settings
         */
        final TaskCallback updateNotificationCallback = new TaskCallback() {

            // Both hooks are empty. This callback only fills the TaskCallback parameter of the
            // fetch and of each update, so nothing here observes their progress.
            @Override
            public void beginTask() {

            }

            @Override
            public void endTask() {
            }

        };

        /**
         * Get existing settings
         */
        NotificationSubscriber notificationSubscriberWindowshop = new MShopNotificationSubScriber() {
            // A null result ends the migration silently, with no log entry and no metric.
            @Override
            public void onSubscriptionsReceived(GetNotificationSubscriptionsResponse result) {
                if (result != null) {
                    List<PushNotificationSubscription> allSubscriptions = result.getSubscriptions();
                    for (PushNotificationSubscription subscription : allSubscriptions) {
                        if (isNotificationWindowshopSupported(subscription)) {
                            // Every supported subscription gets its own service and subscriber. A
                            // NotificationException is caught per subscription, so one failed
                            // update does not stop the rest.
                            try {
                                Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
                                NotificationSubscriber notificationSubscriber = new MShopNotificationSubScriber();
                                NotificationService notificationServiceWindowshop = NotificationService.Factory.createNotificationService();
                                notificationServiceWindowshop.updateNotificationSubscriptions(context, subscription, notificationSubscriber, updateNotificationCallback);
                            } catch (final NotificationException e) {
                                DebugUtil.Log.e(MSSConverter.TAG, "Can't update notification settings.", e);
                            }
                        }
                    }
                }
            }
        };
        // The metric is always logged at the end, with exactly one of the success or failure
        // counters added.
        MetricEvent metric = MetricsDcmWrapper.getInstance().createMetricEvent("windowshop_nofitication_migration");
        try {
            // The target names the Windowshop tablet GCM app and carries the registration id
            // passed in, so subscriptions are read from that registration and not from the current
            // app's.
            NotificationTarget target = NotificationSettingController.constructNotificationTarget(
                    "com.amazon.windowshop.android.tablet.gcm",
                    1,
                    gcmPushRegistrationId);
            NotificationSettingController pushNoficationController = new NotificationSettingController(notificationSubscriberWindowshop);
            PushNotificationManager pushNotificationManager = PushNotificationManager.getInstance();
            // If either is null the fetch is skipped, but no exception is thrown, so the success
            // counter is still added.
            if (pushNotificationManager != null && target != null) {
                pushNoficationController.getNotificationSubscriptions(target, updateNotificationCallback);
            }
            // Records only that no exception reached the catch below; update results inside
            // onSubscriptionsReceived do not affect this metric.
            metric.addCounter("success", 1.0);
        } catch (Exception e) {
            DebugUtil.Log.e(TAG, "Can't get notification settings.", e);
            metric.addCounter("failure", 1.0);
        }
        MetricsDcmWrapper.getInstance().logMetricEvent(metric);
    }
}
