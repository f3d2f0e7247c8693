/*
 * Sends push-subscription requests to the push frontend service for the current app install:
 * reading subscriptions, replacing them, and auto-subscribing to a marketplace. Each public call
 * first checks or reads the install ID, then hands a Runnable to refreshTokenAndCall. That
 * method's ServiceCallTask refreshes the OAuth token on a background thread and then runs the
 * Runnable on the UI thread. The Runnable builds the request, creates fresh metrics and issues the
 * async call through mobileNotificationService, which reuses one lazily built client and attaches
 * the latest token each time. Results return through handlers that switch to the UI thread, notify
 * the NotificationSubscriber, end the TaskCallback and record metrics.
 */
package com.amazon.mShop.push.subscription.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.mShop.control.TaskCallback;
import com.amazon.mShop.control.pushnotification.NotificationSubscriber;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.core.api.PushCoreService;
import com.amazon.mShop.push.registration.utils.NotificationUtil;
import com.amazon.mShop.push.subscription.api.PushSubscriptionException;
import com.amazon.mShop.push.subscription.api.PushSubscriptionService;
import com.amazon.mShop.pushnotification.service.MSSConverter;
import com.amazon.mShop.sso.AccessTokenManager;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsRequest;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsResponse;
import com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsRequest;
import com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsResponse;
import com.amazon.mobilepushfrontend.PushNotificationSubscription;
import com.amazon.mobilepushfrontend.SetNotificationSubscriptionsRequest;
import com.amazon.mobilepushfrontend.external.api.MobilePushFrontendExternalService;
import com.amazon.mobilepushfrontend.external.api.MobilePushFrontendExternalServiceClientImp;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.List;
import java.util.Locale;

@Keep
public class PushSubscriptionServiceImpl implements PushSubscriptionService {

    private static final String TAG = "PushSubscriptionServiceImpl";
    /**
     * Supplies the push frontend endpoint URL the first time the client has no endpoint.
     */
    private PushCoreService mPushCoreService;
    /**
     * Built lazily by mobileNotificationService and reused for every later request, so it stays
     * null until the first call goes out.
     */
    private MobilePushFrontendExternalServiceClientImp mMobileNotificationService;
    /**
     * Written by refreshOAuthToken on a background thread and read by mobileNotificationService
     * afterwards; it stays null until a refresh succeeds, and keeps its last value when no account
     * is signed in or the refresh fails.
     */
    private String mAuthToken;

    /**
     * Only the core service is looked up here; the client and token are deferred until the first
     * request.
     */
    public PushSubscriptionServiceImpl() {
        mPushCoreService = ShopKitProvider.getService(PushCoreService.class);
        mMobileNotificationService = null;
        mAuthToken = null;
    }

    /**
     *  Use to auto subscribe the topic to the marketplace.
     * @param context current context
     * @param marketplaceId of the marketplace to be subscribed
     * @param subscriber interface implementation to listen to the result
     */
    @Override
    public void autoSubscribeTopics(final Context context, final String marketplaceId, final NotificationSubscriber subscriber) {
        // No TaskCallback is passed to the handler, so this call produces no begin or end events,
        // and the install ID is not checked before sending.
        refreshTokenAndCall(null,new Runnable() {
            @Override
            public void run() {
                MShopToggleMarketplaceNotificationsRequest request = new MShopToggleMarketplaceNotificationsRequest();
                request.setApplicationInstallId(NotificationUtil.getApplicationInstallId());
                request.setMarketplaceId(marketplaceId);
                Localization localization = ShopKitProvider.getService(Localization.class);
                Locale apploc = localization.getCurrentApplicationLocale();
                // Locale.toString gives the language and country joined by an underscore, for
                // example "en_US".
                request.setLocale(apploc.toString());
                // Metrics are created inside the Runnable, so the latency timer starts after the
                // token refresh and measures only the request itself.
                PushSubscriptionServiceMetrics metrics = PushSubscriptionServiceMetrics.getAutoSubscribeMetrics();
                MShopToggleMarketplaceHandler asyncHandler = new MShopToggleMarketplaceHandler(subscriber, null, metrics);
                mobileNotificationService(context).mShopToggleMarketplaceNotificationsAsync(request, asyncHandler);
            }
        });
    }

    /** Method to get Push Subscriptions from the push frontend server. Subscriptions will be retrieved asynchronously
     *  and passed to the given NotificationSubscriber
     *
     *  @params context the current Android context
     *          subscriber  the subscriber to receive the asynchronous result
     *          taskCallback the callback to receive begin and end events of the operation
     *
     */
    @Override
	public void getSubscriptions(final Context context, final NotificationSubscriber subscriber, TaskCallback taskCallback)
        throws PushSubscriptionException {

        // The install ID is checked before beginTask, so a throw here never leaves a task begun
        // without a matching endTask.
        final String installId = NotificationUtil.getApplicationInstallId();

        if (TextUtils.isEmpty(installId)) {
            throw new PushSubscriptionException("No Application Install ID");
        }

        if (taskCallback != null) {
            // Paired with endTask in GenericCallbackResultHandler, which runs on both success and
            // error.
            taskCallback.beginTask();
        }

        // The marketplace is read later, inside the Runnable, so the request carries the
        // marketplace that is current when the request is built, not when this method was called.
        final Localization localization = ShopKitProvider.getService(Localization.class);

        refreshTokenAndCall(null,new Runnable() {
            @Override
            public void run() {
                GetNotificationSubscriptionsRequest request = new GetNotificationSubscriptionsRequest();
                // The install ID is read again at request time rather than reusing installId from
                // the check above.
                request.setApplicationInstallId(NotificationUtil.getApplicationInstallId());
                request.setMarketplaceId(localization.getCurrentMarketplace().getObfuscatedId());
                PushSubscriptionServiceMetrics metrics = PushSubscriptionServiceMetrics.getGetSubscriptionMetrics();
                GetSubscriptionsHandler asyncHandler = new GetSubscriptionsHandler(subscriber, taskCallback, metrics);
                // mobileNotificationService attaches the token that refreshOAuthToken has just
                // obtained before this async call is made.
                mobileNotificationService(context).getNotificationSubscriptionsAsync(request, asyncHandler);
            }
        });
    }

    /** Method to set Push Subscriptions on the push frontend server. Subscriptions will be set asynchronously and
     *  the result passed to the given NotificationSubscriber
     *
     *  @params context the current Android context
     *          pushNotificationSubscriptions the desired subscriptions to set
     *          subscriber the subscriber to receive the asynchronous result
     *          taskCallback callback for calling start and stop of the operation for progress ui reaction
     */
    @Override
    public void setSubscriptions(Context context,
    		final List<PushNotificationSubscription> pushNotificationSubscriptions, final NotificationSubscriber subscriber,
    		TaskCallback taskCallback) throws PushSubscriptionException {

    	// All work is delegated to updateNotificationSubscriptions, which uses the same check,
    	// begin, refresh, send order.
    	updateNotificationSubscriptions(context, pushNotificationSubscriptions, subscriber, taskCallback);
    }
    
    /**
     * Follows the same order as getSubscriptions: it throws on an empty install ID before
     * beginTask, then refreshes the token, then builds the request on the UI thread and sends it.
     */
    public void updateNotificationSubscriptions(final Context context, final List<PushNotificationSubscription> pushNotificationSubscriptions,
    		final NotificationSubscriber subscriber, final TaskCallback taskCallback)
            throws PushSubscriptionException {
        final String installId = NotificationUtil.getApplicationInstallId();

        if (TextUtils.isEmpty(installId)) {
            throw new PushSubscriptionException("No Application Install ID");
        }

        if (taskCallback != null) {
            taskCallback.beginTask();
        }

        final Localization localization = ShopKitProvider.getService(Localization.class);

        refreshTokenAndCall(null,new Runnable() {
            @Override
            public void run() {
                SetNotificationSubscriptionsRequest request = new SetNotificationSubscriptionsRequest();
                request.setApplicationInstallId(NotificationUtil.getApplicationInstallId());
                request.setSubscriptions(pushNotificationSubscriptions);
                request.setMarketplaceId(localization.getCurrentMarketplace().getObfuscatedId());
                PushSubscriptionServiceMetrics metrics = PushSubscriptionServiceMetrics.getSetSubscriptionMetrics();
                // The handler ends the TaskCallback started above and records either success or
                // error on these metrics.
                SetSubscriptionsHandler asyncHandle = new SetSubscriptionsHandler(subscriber, taskCallback, metrics);
                mobileNotificationService(context).setNotificationSubscriptionsAsync(request, asyncHandle);
            }
         });
    }

    /**
     * Synchronized so that lazy creation, endpoint setup and the connection-factory swap happen as
     * one step if calls overlap.
     */
    private synchronized MobilePushFrontendExternalService mobileNotificationService(Context context) {

        // The client is created once and kept in the field for all later requests.
        if (mMobileNotificationService == null) {
            mMobileNotificationService = new MobilePushFrontendExternalServiceClientImp();
        }
        try {
            // The endpoint is set only while it is empty. If resolving it throws NativeException,
            // the error is logged and the client is still returned with its endpoint left as it
            // was.
            if (mMobileNotificationService.getEndpoint().isEmpty()) {
                mMobileNotificationService.setEndpoint(mPushCoreService.getPFEEndpointUrl());
            }
        } catch(NativeException e){
            DebugUtil.Log.e(TAG, "Can't resolve the server", e);
        }

        // The factory is rebuilt on every call from the current mAuthToken, so each request
        // carries the token from the refresh that ran just before it.
        mMobileNotificationService.setHttpURLConnectionFactory(ShopKitProvider.getService(PushCoreService.class)
            .getAuthenticatedHttpURLConnectionFactory(mAuthToken));

        return mMobileNotificationService;
    }

    /**
     * Method to wrap a service call with OAuth token refresh
     */
    private void refreshTokenAndCall(Runnable task, Runnable resultHandler) {

        // The first Runnable runs on the background thread after the token refresh; the second
        // runs on the UI thread in onPostExecute. Every caller here passes null for the first and
        // puts the service call in the second.
        ServiceCallTask refreshTokenTask = new ServiceCallTask(this, task, resultHandler);
        // AsyncTask.execute schedules the task on AsyncTask's default serial executor, so token
        // refreshes from overlapping calls run one after another.
        refreshTokenTask.execute();
    }

    /**
     * Runs on the AsyncTask background thread because getAccessTokenBlocking can block. It never
     * throws; the caller always continues with whatever token is held.
     */
    private void refreshOAuthToken() {
        try {
            Context applicationContext = (Context) Platform.Factory.getInstance().getApplicationContext();
            String accountName = SSOUtil.getCurrentAccount(applicationContext);

            // With no signed-in account, the token is left unchanged and the request goes out with
            // the previous token, or null if none was ever obtained.
            if (!TextUtils.isEmpty(accountName)) {
                long now = SystemClock.elapsedRealtime();

                // A token still valid in memory is taken without blocking; otherwise the call
                // waits for a fresh token.
                if (AccessTokenManager.getInstance().isTokenValid()) {
                    //Pick the token in memory.
                    mAuthToken = AccessTokenManager.getInstance().getAccessTokenNonBlocking();
                } else {
                    mAuthToken = AccessTokenManager.getInstance().getAccessTokenBlocking();
                }

                // The difference of two elapsedRealtime readings gives the refresh time in
                // milliseconds, for example 1200 minus 1000 gives 200 ms.
                long time = SystemClock.elapsedRealtime() - now;

                DebugUtil.Log.d(TAG, String.format(Locale.US, "Token refreshed in %d ms", time));
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the service call still proceeds.
            DebugUtil.Log.d(TAG, "Can't get token", e);
        }
    }

    /**
     * A static nested class that holds an explicit reference to the service, so it does not
     * capture an implicit outer instance.
     */
    private static class ServiceCallTask extends AsyncTask<Void, Void, Void> {

        private PushSubscriptionServiceImpl mService;
        private Runnable mPostTask;
        private Runnable mBgTask;

        public ServiceCallTask(PushSubscriptionServiceImpl service, Runnable bgTask, Runnable postTask) {
            mService = service;
            mBgTask = bgTask;
            mPostTask = postTask;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The token is refreshed before mBgTask runs, so background work sees the new token.
            mService.refreshOAuthToken();

            if (mBgTask != null) {
                mBgTask.run();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void callResult) {
            // onPostExecute runs on the UI thread after doInBackground returns, which is where
            // callers' request-building Runnables execute.
            if (mPostTask != null) {
                mPostTask.run();
            }
        }
    }


    /**
     * Reports the result of a set request: onSubscriptionUpdated on success, onError on failure.
     */
    private static class SetSubscriptionsHandler extends GenericCallbackResultHandler {
        private NotificationSubscriber mSubscriber;
        private PushSubscriptionServiceMetrics mMetrics;

        public SetSubscriptionsHandler(NotificationSubscriber subscriber, TaskCallback callback, PushSubscriptionServiceMetrics metrics) {
            super(callback);
            mSubscriber = subscriber;
            mMetrics = metrics;
        }

        @Override
        public void handleSuccessOnUI(ClientOutput clientOutput) {
            // The subscriber is notified before the task ends; finally records success metrics
            // even if the subscriber throws.
            try {
                mSubscriber.onSubscriptionUpdated();
                super.handleSuccessOnUI(clientOutput);
            } finally {
                mMetrics.recordSuccess();
            }
        }

        @Override
        public void handleErrorOnUI(ClientException exception) {
            try {
                // On error, the task is ended first and then the subscriber is told; finally still
                // records the error metric if either step throws.
                super.handleErrorOnUI(exception);
                mSubscriber.onError(exception, null);
            } finally {
                mMetrics.recordError();
            }
        }
    }

    /**
     * Reports the result of a get request by converting the push frontend response before passing
     * it to the subscriber.
     */
    private static class GetSubscriptionsHandler extends GenericCallbackResultHandler {
        private NotificationSubscriber mSubscriber;
        private PushSubscriptionServiceMetrics mMetrics;

        public GetSubscriptionsHandler(NotificationSubscriber subscriber, TaskCallback callback, PushSubscriptionServiceMetrics metrics) {
            super(callback);
            mSubscriber = subscriber;
            mMetrics = metrics;
        }

        @Override
        public void handleSuccessOnUI(ClientOutput clientOutput) {

            // Only a GetNotificationSubscriptionsResponse with a non-null subscriber triggers
            // onSubscriptionsReceived; in every case the task is ended and success is recorded.
            try {
                // The push front end's response reaches the subscriber in the subscriber's own type.
                // Any other output still ends the task and counts as success.
                if (clientOutput instanceof GetNotificationSubscriptionsResponse) {
                    if (mSubscriber != null) {
                        mSubscriber.onSubscriptionsReceived(MSSConverter.mssGetNotificationSubscriptionFromPFEResponse(
                                (GetNotificationSubscriptionsResponse) clientOutput));
                    }
                }

                super.handleSuccessOnUI(clientOutput);

            } finally {
                mMetrics.recordSuccess();
            }
        }

        @Override
        public void handleErrorOnUI(ClientException exception) {
            try {
                super.handleErrorOnUI(exception);
                mSubscriber.onError(exception, null);

            } finally {
                mMetrics.recordError();
            }
        }
    }

    /**
     * Reports the result of a marketplace toggle: the marketplace ID and whether that marketplace
     * supports notifications.
     */
    private static class MShopToggleMarketplaceHandler extends GenericCallbackResultHandler {
        private NotificationSubscriber mSubscriber;
        private PushSubscriptionServiceMetrics mMetrics;

        public MShopToggleMarketplaceHandler(NotificationSubscriber subscriber, TaskCallback callback, PushSubscriptionServiceMetrics metrics) {
            super(callback);
            mSubscriber = subscriber;
            mMetrics = metrics;
        }

        @Override
        public void handleSuccessOnUI(ClientOutput clientOutput) {

            try {
                // Output of another type, or a null subscriber, skips the callback but still ends
                // the task and records success.
                if (clientOutput instanceof MShopToggleMarketplaceNotificationsResponse) {
                    if (mSubscriber != null) {
                        MShopToggleMarketplaceNotificationsResponse autoSubscribeResponse = (MShopToggleMarketplaceNotificationsResponse) clientOutput;
                        mSubscriber.onMarketplaceToggled(autoSubscribeResponse.getMarketplaceId(), autoSubscribeResponse.isMarketplaceSupportsNotifications());
                    }
                }

                super.handleSuccessOnUI(clientOutput);

            } finally {
                mMetrics.recordSuccess();
            }
        }

        @Override
        public void handleErrorOnUI(ClientException exception) {
            try {
                super.handleErrorOnUI(exception);
                mSubscriber.onError(exception, null);

            } finally {
                mMetrics.recordError();
            }
        }
    }

    /**
     * Ends the TaskCallback on both success and error; subclasses call super to get this.
     */
    private static class GenericCallbackResultHandler extends ResultHandlerInUIThread {
        private TaskCallback mTaskCallback;
        public GenericCallbackResultHandler(TaskCallback taskCallback) {
            mTaskCallback = taskCallback;
        }

        @Override
        public void handleSuccessOnUI(ClientOutput clientOutput) {
            endTask();
        }


        @Override
        public void handleErrorOnUI(ClientException exception) {
            endTask();
        }

        /**
         * A null TaskCallback, as in autoSubscribeTopics, makes this do nothing.
         */
        protected void endTask() {
            if (mTaskCallback != null) {
                mTaskCallback.endTask();
            }
        }
    }

    /**
     * onSuccess and onException are final and post to the UI thread, so subclasses only ever
     * handle results on the UI thread, where subscribers and TaskCallbacks are invoked.
     */
    private abstract static class ResultHandlerInUIThread implements ResultHandler{

        @Override
        public final void onSuccess(final ClientOutput clientOutput) {
            Platform.Factory.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleSuccessOnUI(clientOutput);
                }
            });
        }

        @Override
        public final void onException(final ClientException exception) {
            Platform.Factory.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleErrorOnUI(exception);
                }
            });
        }

        public abstract void handleSuccessOnUI(ClientOutput clientOutput);
        public abstract void handleErrorOnUI(ClientException exception);
    }
}
