/*
 * Exposes push-notification settings to React Native JavaScript under the name "Notifications": it
 * checks whether the OS allows notifications, reads or sets one subscription, lists subscription
 * IDs and opens the system settings screen. The three subscription methods share one flow: set up
 * the push frontend client if needed, read the install ID from the platform data store, fetch an
 * auth token, put an authenticated connection factory on the client, then send an async request
 * whose ResultHandler settles the JS promise. The client and the mInitialized flag are shared
 * state touched only in synchronized methods, and sign-in or sign-out rebuilds the client. The
 * module registers itself as a user listener when built and unregisters when the host is
 * destroyed.
 */
package com.amazon.mobile.ssnap.modules;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Connector.HttpURLConnectionFactory;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.core.api.PushCoreService;
import com.amazon.mShop.sso.AccessTokenManager;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mobile.android.support.notifications.NotificationManagerCompatLite;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsRequest;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsResponse;
import com.amazon.mobilepushfrontend.PushNotificationSubscription;
import com.amazon.mobilepushfrontend.SetNotificationSubscriptionsRequest;
import com.amazon.mobilepushfrontend.external.api.MobilePushFrontendExternalServiceClientImp;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.module.annotations.ReactModule;
import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * MODULE_NAME feeds both this annotation and getName, so the bridge and JS see one name.
 */
@ReactModule(name = NotificationsModule.MODULE_NAME)
public class NotificationsModule extends BaseSsnapNativeModule implements UserListener, LifecycleEventListener {
    public static final String MODULE_NAME = "Notifications";

    // tag used for loggings
    private static final String TAG = "NotificationsModule";

    /**
     * Every rejection from this module uses this one code, so JS can tell this module's errors
     * apart by it.
     */
    private static final String ERROR_CODE = "Notifications_Error";
    private static final String ERROR_AIID_IS_EMPTY = "application Installation ID is empty";
    private static final String ERROR_NULL_PROMISE = "promise cannot be null";
    private static final String ERROR_NULL_SUBSCRIPTION = "subscription cannot be null";

    /**
     * True only after setupNotificationService built a client and set its endpoint without
     * throwing; cleared again by resetNotificationsModule.
     */
    private volatile boolean mInitialized;

    /**
     * Not final: setupNotificationService replaces it and resetNotificationsModule sets it to
     * null, which the request methods check before use.
     */
    private MobilePushFrontendExternalServiceClientImp mMobileNotificationService;
    private final NotificationManagerCompatLite mNotificationManagerCompat;
    private final PushCoreService mPushCoreService;

    public NotificationsModule(ReactApplicationContext reactContext) {
        this(
                reactContext,
                new MobilePushFrontendExternalServiceClientImp(),
                NotificationManagerCompatLite.from(reactContext));
        // Runs after the delegated constructor, so a successful setup replaces the client passed
        // above with a new one that has its endpoint set. If getEndPointURL throws, the passed
        // client stays and mInitialized stays false, so the next request tries setup again.
        setupNotificationService();
    }

    /**
     * Takes the client and notification manager from the caller. Unlike the public constructor it
     * does not run setup, so the passed client is kept only until the first request runs setup and
     * replaces it.
     */
    NotificationsModule(
            ReactApplicationContext reactContext,
            MobilePushFrontendExternalServiceClientImp mobileNotificationService,
            NotificationManagerCompatLite notificationManagerCompat) {
        super(reactContext);

        mMobileNotificationService = mobileNotificationService;
        mNotificationManagerCompat = notificationManagerCompat;
        // Looked up once here; both the endpoint URL and the authenticated connection factory come
        // from this service.
        mPushCoreService = ShopKitProvider.getService(PushCoreService.class);
        mInitialized = false;
        // Paired with removal in onHostDestroy; the lifecycle registration on the next line is
        // what delivers that callback.
        User.addUserListener(this);
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void areNotificationsEnabledAsync(Promise promise) {
        // Needs no client setup or network call, so it works even when the subscription client is
        // missing.
        promise.resolve(mNotificationManagerCompat.areNotificationsEnabled());
    }

    @ReactMethod
    public synchronized void setSubscriptionAsync(String subscriptionId, boolean subscribe, Promise promise) {
        // After a sign-in or sign-out reset the client is null until a setup succeeds; the null
        // check below catches a setup that failed again.
        if (!mInitialized) {
            setupNotificationService();
        }
        if (mMobileNotificationService == null) {
            promise.reject(ERROR_CODE, "notification service is not set up");
            return;
        }
        String appInstallId = getApplicationInstallID();
        // StringUtils.isEmpty counts both null and zero-length as missing, so either rejects
        // before any network call.
        if (StringUtils.isEmpty(appInstallId)) {
            Log.e(TAG, ERROR_AIID_IS_EMPTY);
            promise.reject(ERROR_CODE, ERROR_AIID_IS_EMPTY);
            return;
        }
        PushNotificationSubscription subscription = new PushNotificationSubscription();
        subscription.setSubscriptionId(subscriptionId);
        subscription.setSubscribed(subscribe);
        // The token may be null if fetching it threw; it is passed on unchanged.
        String authToken = getAuthToken();
        SetNotificationSubscriptionsRequest input = new SetNotificationSubscriptionsRequest();
        HttpURLConnectionFactory connectionFactory =
                getAuthenticatedHttpURLConnectionFactory(authToken);
        // The factory is set on the shared client for every request, so each request goes out with
        // the token fetched by the latest call.
        mMobileNotificationService.setHttpURLConnectionFactory(connectionFactory);
        input.setApplicationInstallId(appInstallId);
        // Exactly one subscription is sent, wrapped in a single-element list.
        input.setSubscriptions(Arrays.asList(subscription));
        // This method returns before the outcome is known; the handler resolves or rejects the
        // promise when the service answers.
        mMobileNotificationService.setNotificationSubscriptionsAsync(input,
                new SetNotificationSubscriptionsResultHandler(promise));
    }

    @ReactMethod
    public synchronized void getSubscriptionAsync(String subscriptionId, Promise promise) {
        if (!mInitialized) {
            setupNotificationService();
        }
        if (mMobileNotificationService == null) {
            promise.reject(ERROR_CODE, "notification service is not set up");
            return;
        }
        String appInstallId = getApplicationInstallID();
        // Unlike setSubscriptionAsync, this path rejects without logging the error.
        if (StringUtils.isEmpty(appInstallId)) {
            promise.reject(ERROR_CODE, ERROR_AIID_IS_EMPTY);
            return;
        }
        String authToken = getAuthToken();
        GetNotificationSubscriptionsRequest input = new GetNotificationSubscriptionsRequest();
        HttpURLConnectionFactory connectionFactory =
                getAuthenticatedHttpURLConnectionFactory(authToken);
        mMobileNotificationService.setHttpURLConnectionFactory(connectionFactory);
        input.setApplicationInstallId(appInstallId);
        // The request asks for all subscriptions of the install ID, and the handler picks out
        // subscriptionId from them. A null subscriptionId makes the handler's constructor throw
        // NullPointerException here, before any request is sent.
        mMobileNotificationService.getNotificationSubscriptionsAsync(input,
                new GetNotificationSubscriptionsResultHandler(subscriptionId, promise));
    }

    @ReactMethod
    public void displayNotificationSettings() {
        // With no current activity the call does nothing and JS gets no feedback, since there is
        // no promise.
        if (getCurrentActivity() != null) {
            ActivityUtils.startNotificationSettingActivity(getCurrentActivity(), null);
        }
    }

    @ReactMethod
    public synchronized void getSubscriptionIDsAsync(Promise promise) {
        if (!mInitialized) {
            setupNotificationService();
        }
        if (mMobileNotificationService == null) {
            promise.reject(ERROR_CODE, "notification service is not set up");
            return;
        }
        String appInstallId = getApplicationInstallID();
        if (StringUtils.isEmpty(appInstallId)) {
            promise.reject(ERROR_CODE, ERROR_AIID_IS_EMPTY);
            return;
        }
        String authToken = getAuthToken();
        GetNotificationSubscriptionsRequest input = new GetNotificationSubscriptionsRequest();
        HttpURLConnectionFactory connectionFactory =
                getAuthenticatedHttpURLConnectionFactory(authToken);
        mMobileNotificationService.setHttpURLConnectionFactory(connectionFactory);
        input.setApplicationInstallId(appInstallId);
        mMobileNotificationService.getNotificationSubscriptionsAsync(input,
                new GetSubscriptionIDsResultHandler(promise));
    }

    String getAuthToken() {
        String authToken = null;
        try {
            // A valid token is read with getAccessTokenNonBlocking, otherwise
            // getAccessTokenBlocking is used. Any exception is logged and null is returned.
            // Callers invoke this while holding the module's lock.
            authToken = AccessTokenManager.getInstance().isTokenValid()
            ? AccessTokenManager.getInstance().getAccessTokenNonBlocking()
                    : AccessTokenManager.getInstance().getAccessTokenBlocking();
        } catch (Exception e) {
            Log.e(TAG, "error getting auth token", e);
        }
        return authToken;
    }

    String getApplicationInstallID() {
        // A null or empty value here makes every subscription request reject with
        // ERROR_AIID_IS_EMPTY.
        return Platform.Factory.getInstance().getDataStore().getString("applicationInstallId");
    }

    String getEndPointURL() {
        return mPushCoreService.getPFEEndpointUrl();
    }

    HttpURLConnectionFactory getAuthenticatedHttpURLConnectionFactory(String authToken) {
        return mPushCoreService.getAuthenticatedHttpURLConnectionFactory(authToken);
    }

    // ####################################################
    // ASYNC Result Handler
    // ####################################################
    private static class SetNotificationSubscriptionsResultHandler
            implements ResultHandler {
        /**
         * Static handler holding only the promise, so it keeps no reference to the module.
         */
        private Promise mPromise;

        private SetNotificationSubscriptionsResultHandler(Promise promise) {
            Preconditions.checkNotNull(promise, ERROR_NULL_PROMISE);
            mPromise = promise;
        }

        @Override
        public void onSuccess(ClientOutput clientOutput) {
            Log.d(TAG, "set notification subscriptions succeeded");
            // Resolves with null: JS learns only that the call succeeded, not the stored state.
            mPromise.resolve(null);
        }

        @Override
        public void onException(ClientException e) {
            Log.e(TAG, "set notification subscriptions failed", e);
            mPromise.reject(ERROR_CODE, e);
        }
    }

    private static class GetNotificationSubscriptionsResultHandler
            implements ResultHandler {
        private String mSubscriptionID;
        private Promise mPromise;
        private GetNotificationSubscriptionsResultHandler(String subscriptionID, Promise promise) {
            Preconditions.checkNotNull(subscriptionID, ERROR_NULL_SUBSCRIPTION);
            Preconditions.checkNotNull(promise, ERROR_NULL_PROMISE);
            mSubscriptionID = subscriptionID;
            mPromise = promise;
        }

        @Override
        public void onSuccess(ClientOutput clientOutput) {
            Log.d(TAG, "get notification subscriptions succeeded");
            // Any other ClientOutput type is rejected, with its simple class name in the message.
            if (clientOutput instanceof GetNotificationSubscriptionsResponse) {
                GetNotificationSubscriptionsResponse output = (GetNotificationSubscriptionsResponse) clientOutput;
                List<PushNotificationSubscription> subscriptions = output.getSubscriptions();
                for (PushNotificationSubscription subscription : subscriptions) {
                    // The first entry whose ID equals the requested one decides the result. For
                    // example, with entries a=false and b=true and id b, it resolves true.
                    if (subscription.getSubscriptionId().equals(mSubscriptionID)) {
                        mPromise.resolve(subscription.isSubscribed());
                        return;
                    }
                }
                // Reached when no entry matched, an empty list included.
                String errMsg = "subscription not found, id=" + mSubscriptionID;
                Log.e(TAG, errMsg);
                mPromise.reject(ERROR_CODE, errMsg);
            } else {
                String errMsg = "service response is not type of GetNotificationSubscriptionsResponse, type=" + clientOutput.getClass().getSimpleName();
                Log.e(TAG, errMsg);
                mPromise.reject(ERROR_CODE, errMsg);
            }
        }

        @Override
        public void onException(ClientException e) {
            Log.e(TAG, "get notification subscriptions failed", e);
            mPromise.reject(ERROR_CODE, e);
        }
    }

    /**
     * Unlike the other two handlers this one is a non-static inner class, so each instance keeps a
     * reference to the module.
     */
    private class GetSubscriptionIDsResultHandler
            implements ResultHandler {
        private Promise mPromise;
        private GetSubscriptionIDsResultHandler(Promise promise) {
            Preconditions.checkNotNull(promise, ERROR_NULL_PROMISE);
            mPromise = promise;
        }

        @Override
        public void onSuccess(ClientOutput clientOutput) {
            Log.d(TAG, "get notification subscription IDs succeeded");
            // Created before the type check but used only on the success branch.
            WritableArray result = Arguments.createArray();
            if (clientOutput instanceof GetNotificationSubscriptionsResponse) {
                GetNotificationSubscriptionsResponse output = (GetNotificationSubscriptionsResponse) clientOutput;
                List<PushNotificationSubscription> subscriptions = output.getSubscriptions();
                for (PushNotificationSubscription subscription : subscriptions) {
                    // IDs keep the service's order, duplicates included; an empty list resolves
                    // with an empty array.
                    result.pushString(subscription.getSubscriptionId());
                }
                mPromise.resolve(result);
            } else {
                String errMsg = "service response is not type of GetNotificationSubscriptionsResponse, type=" + clientOutput.getClass().getSimpleName();
                Log.e(TAG, errMsg);
                mPromise.reject(ERROR_CODE, errMsg);
            }
        }

        @Override
        public void onException(ClientException e) {
            Log.e(TAG, "get notification subscription IDs failed", e);
            mPromise.reject(ERROR_CODE, e);
        }
    }

    // ####################################################
    // Helper methods
    // ####################################################
    synchronized void setupNotificationService() {
        // Returns at once while initialized; a new client is built only when setup really runs.
        try {
            if (mInitialized) {
                return;
            }
            String endPointURL = getEndPointURL();
            // The new client replaces the old one before its endpoint is set; if setEndpoint
            // throws, the client stays without an endpoint and the flag stays false, so the next
            // call rebuilds it.
            mMobileNotificationService = new MobilePushFrontendExternalServiceClientImp();
            mMobileNotificationService.setEndpoint(endPointURL);
            // Set last, so the flag is true only when every step above succeeded.
            mInitialized = true;
        } catch (Exception e) {
            // Failures are only logged; callers see them as a false mInitialized or a null client.
            Log.e(TAG, "error setting service end point", e);
        }
    }

    synchronized void resetNotificationsModule() {
        // With the client null, request methods reject unless their own setup call succeeds.
        mMobileNotificationService = null;
        mInitialized = false;
    }

    // ####################################################
    // User listener
    // ####################################################
    @Override
    public void userSignedIn(User user) {
        // listen for sign in even and reinitialize the service
        resetNotificationsModule();
        // The reset has to come first because setupNotificationService returns early while
        // mInitialized is true; without it, the old client would stay.
        setupNotificationService();
    }

    @Override
    public void userSignedOut() {
        // listen for sign out even and reinitialize the service
        resetNotificationsModule();
        // Same reset-then-setup order as sign-in, so signed-out requests use a newly built client.
        setupNotificationService();
    }

    @Override
    public void userUpdated(User user) {
        // not being used
    }

    // ####################################################
    // Lifecycle listener
    // ####################################################
    @Override
    public void onHostResume() {
        // not being used
    }

    @Override
    public void onHostPause() {
        // not being used
    }

    @Override
    public void onHostDestroy() {
        // Removes the user listener added in the constructor; the lifecycle listener is not
        // removed here.
        User.removeUserListener(this);
    }
}
