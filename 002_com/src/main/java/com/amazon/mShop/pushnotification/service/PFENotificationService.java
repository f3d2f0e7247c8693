/*
 * Adapts the app's notification service calls to the back ends named in the class comment.
 * Registration, app-info and target updates go to a push registration service created anew on each
 * call, and its callbacks are relayed unchanged to the caller's callbacks. Subscription reads and
 * writes look up PushSubscriptionService on each call and rewrap its checked exception as a
 * NotificationException. Toggling and disabling each build a fresh NotificationSettingController
 * around the caller's subscriber. Click reports go to an event report service made in the
 * constructor.
 */
package com.amazon.mShop.pushnotification.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.control.TaskCallback;
import com.amazon.mShop.control.pushnotification.NotificationSettingController;
import com.amazon.mShop.control.pushnotification.NotificationSubscriber;
import com.amazon.mShop.push.subscription.api.PushSubscriptionException;
import com.amazon.mShop.push.subscription.api.PushSubscriptionService;
import com.amazon.mShop.pushnotification.NotificationException;
import com.amazon.mShop.pushnotification.service.eventreport.PFEEventReportService;
import com.amazon.mobilepushfrontend.appstate.external.api.MobilePushFrontendExternalAppStateServiceClientImp;
import com.amazon.mobilepushfrontend.external.api.MobilePushFrontendExternalServiceClientImp;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.services.mShop.NotificationTarget;
import com.amazon.rio.j2me.client.services.mShop.PushNotificationSubscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The notification service over the push front end: registration and app information go through
 * the push registration's service, subscriptions through the push subscription service; the
 * marketplace toggles are the shopping service's (see {@link NotificationSettingController}).
 */
public class PFENotificationService implements NotificationService {

    private static final String TAG = PFENotificationService.class.getSimpleName();

    private static final List<String> MSHOP_URLS_TO_OVERRIDE_JP = new ArrayList<>(Arrays.asList
                    ("https://msh.amazon.com.au/",
                            "https://msh.amazon.sg/"));

    private static final List<String> MSHOP_URLS_TO_OVERRIDE_FR = new ArrayList<>(Arrays.asList
                    ("https://msh.amazon.com.tr/",
                            "https://msh.amazon.sa/",
                            "https://msh.amazon.ae/",
                            "https://msh.amazon.nl/",
                            "https://msh.amazon.se/",
                            "https://msh.amazon.pl/",
                            "https://msh.amazon.eg/"));

    private MobilePushFrontendExternalServiceClientImp
            mMobileNotificationService = null;

    private String mAuthToken = null;

    private MobilePushFrontendExternalAppStateServiceClientImp
            mMobileNotificationAppStateService = new MobilePushFrontendExternalAppStateServiceClientImp();

    private static final AtomicBoolean mIsRegisterInProgress = new AtomicBoolean(false);

    private PFEEventReportService pfeEventReportService;

    public PFENotificationService(){
        // Each instance gets its own report service object, though the underlying reporter it uses
        // is shared statically.
        pfeEventReportService = new PFEEventReportService();
    }

    public void reportNotificationClickedEvent(Intent intent){
        pfeEventReportService.reportClickedEvent(intent);
    }

    @Override
    public void registerApplication(final Context context, final RegistrationCallback callback) {
        // The registration service has its own callback type, so an adapter relays each outcome to
        // the caller's callback without changing it.
        pushRegistration().registerApplication(context,
                new com.amazon.mShop.push.registration.NotificationService.RegistrationCallback() {
                    @Override
                    public void onSuccess(final String applicationInstallId) {
                        callback.onSuccess(applicationInstallId);
                    }

                    @Override
                    public void onException(final Exception exception) {
                        callback.onException(exception);
                    }
                });
    }

    @Override
    public void updateAppInfo(final Context context, final UpdateCallback callback) {
        // Same relaying as registerApplication, for the update callback type.
        pushRegistration().updateAppInfo(context, new com.amazon.mShop.push.registration.NotificationService.UpdateCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onException(final Exception exception) {
                callback.onException(exception);
            }
        });
    }

    @Override
    public void toggleNotificationByMarketplace(final Context context, final NotificationTarget target,
            final String marketplaceId, final boolean turnOn, final NotificationSubscriber callback) {
        // Only target and turnOn reach the controller; context and marketplaceId are not passed
        // on, and the third argument is always null.
        new NotificationSettingController(callback).toggleMarketPlace(target, turnOn, null);
    }

    @Override
    public void getSubscriptions(final Context context, final NotificationSubscriber callback,
            final TaskCallback taskCallback) throws NotificationException {
        try {
            // The service is looked up through ShopKitProvider on every call, not cached.
            ShopKitProvider.getService(PushSubscriptionService.class).getSubscriptions(context, callback, taskCallback);
        } catch (PushSubscriptionException e) {
            // Only PushSubscriptionException is rewrapped; other exceptions propagate as they are.
            throw notificationException(e);
        }
    }

    @Override
    public void updateNotificationSubscriptions(final Context context, final PushNotificationSubscription subscriptions,
            final NotificationSubscriber notificationSubscriber, final TaskCallback taskCallback)
            throws NotificationException {
        try {
            // The app-side subscription object is converted by MSSConverter before it is sent.
            ShopKitProvider.getService(PushSubscriptionService.class).setSubscriptions(context,
                    MSSConverter.pfePushNotificationSubscriptionFromRioForSubscribe(subscriptions),
                    notificationSubscriber, taskCallback);
        } catch (PushSubscriptionException e) {
            throw notificationException(e);
        }
    }

    /**
     * Turns off this device's notifications of the current marketplace.
     */
    @Override
    public void disableNotification(final Context context, final NotificationSubscriber callback) {
        // The same controller call as the marketplace toggle, with a null target and turnOn false.
        new NotificationSettingController(callback).toggleMarketPlace(null, false, null);
    }

    /**
     * @param platformId the push platform, which the push registration calls the provider
     */
    @Override
    public void updateNotificationTarget(final Context context, final String gcmRegistrationId,
            final String platformId, final String appName) {
        // The device id is fetched from DeviceInformation on each call and passed between the
        // registration id and the platform id.
        pushRegistration().updateNotificationTarget(context, gcmRegistrationId,
                ShopKitProvider.getService(DeviceInformation.class).getDeviceId(), platformId);
    }

    private static com.amazon.mShop.push.registration.NotificationService pushRegistration() {
        // The factory is called every time, and no instance is kept here.
        return com.amazon.mShop.push.registration.NotificationService.Factory.createNotificationService();
    }

    private static NotificationException notificationException(final Exception cause) {
        // The wrapper has no message of its own; initCause keeps the original failure as its
        // cause, so the stack trace still shows it.
        final NotificationException exception = new NotificationException();
        exception.initCause(cause);
        return exception;
    }
}
