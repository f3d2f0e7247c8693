/*
 * Reads and changes the push notification subscriptions of this app install by sending requests to
 * a remote push frontend service. Each public operation checks its input on the caller's thread.
 * It then passes a Runnable to refreshTokenAndCall, which queues it on one shared single-thread
 * executor. There the access token is first refreshed into mAuthToken, and then the request is
 * built and sent. mobileNotificationService lazily creates the shared client and gives it a
 * connection factory built from the token left by that refresh step. Replies pass through
 * MetricsAwareResultHandler, which records metrics, and for reads also through TypedResultHandler,
 * which checks the response type, before they reach the caller's handler.
 */
package com.amazon.mShop.push.subscription.services.v2;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.core.api.PushCoreService;
import com.amazon.mShop.push.registration.utils.NotificationUtil;
import com.amazon.mShop.push.subscription.api.v2.PushSubscriptionException;
import com.amazon.mShop.push.subscription.api.v2.PushSubscriptionService;
import com.amazon.mShop.sso.AccessTokenManager;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsResponse;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsRequest;
import com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsRequest;
import com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsResponse;
import com.amazon.mobilepushfrontend.PushNotificationSubscription;
import com.amazon.mobilepushfrontend.SetNotificationSubscriptionsRequest;
import com.amazon.mobilepushfrontend.external.api.MobilePushFrontendExternalService;
import com.amazon.mobilepushfrontend.external.api.MobilePushFrontendExternalServiceClientImp;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * PushSubscription service Implementation.
 *
 * <p>This class refreshes the auth token and calls the push frontend service to read and
 * update the notification subscriptions of this application install.
 */
@Keep
public class PushSubscriptionServiceImpl implements PushSubscriptionService {

    private static final String TAG = PushSubscriptionServiceImpl.class.getSimpleName();

    /**
     * Resolved once when the instance is created and used only to read the push frontend endpoint
     * URL; the connection factory comes from a fresh lookup in mobileNotificationService.
     */
    private PushCoreService mPushCoreService = ShopKitProvider.getService(PushCoreService.class);
    /**
     * Created on first use by mobileNotificationService and reused for every later request; that
     * synchronized method guards it.
     */
    private MobilePushFrontendExternalServiceClientImp mMobileNotificationService = null;
    /**
     * Created on first use. Being single-threaded, it runs queued calls one at a time in
     * submission order, so one call's token refresh and request never interleave with another
     * call's.
     */
    private ExecutorService mExecutor = null;
    /**
     * Written by refreshOAuthToken and read by mobileNotificationService, both on the executor
     * thread. It stays null until a signed-in account yields a token, and it keeps its last value
     * when a later refresh is skipped or fails.
     */
    private String mAuthToken = null;

    /**
     * Asks the service to turn on the given marketplace's notifications for this install, in the
     * app's current locale. Unlike the other operations, it does no install-ID check and accepts a
     * null callback, which MetricsAwareResultHandler tolerates.
     */
    public void autoSubscribeTopics(final String marketplaceId, final ResultHandler callback) {
        refreshTokenAndCall(
                new Runnable() {
                    @Override
                    public void run() {
                        // Built on the executor thread after the token refresh, so the install ID
                        // and locale are read when the task runs, not when the method was called.
                        MShopToggleMarketplaceNotificationsRequest mobileNotificationsRequest =
                                new MShopToggleMarketplaceNotificationsRequest();
                        mobileNotificationsRequest.setApplicationInstallId(
                                NotificationUtil.getApplicationInstallId());
                        mobileNotificationsRequest.setMarketplaceId(marketplaceId);
                        mobileNotificationsRequest.setLocale(
                                ShopKitProvider.getService(Localization.class)
                                        .getCurrentApplicationLocale()
                                        .toString());
                        // Created right before the async call, so its latency timer covers the
                        // service round trip and not the time spent waiting in the executor queue.
                        final PushSubscriptionServiceMetrics pushSubscriptionServiceMetrics =
                                PushSubscriptionServiceMetrics.getAutoSubscribeMetrics();
                        mobileNotificationService()
                                .mShopToggleMarketplaceNotificationsAsync(
                                        mobileNotificationsRequest,
                                        getToggleMarketplaceHandler(
                                                pushSubscriptionServiceMetrics, callback));
                    }
                });
    }

    @Override
    public void getSubscriptions(final String featureId, final ResultHandler callback)
            throws PushSubscriptionException {
        if (callback == null) {
            // no need to request for subscriptions if no output is expected
            DebugUtil.Log.w(TAG, "Trying to fetch subscriptions with a null handler");
            return;
        }
        // performs parameter validation
        if (TextUtils.isEmpty(NotificationUtil.getApplicationInstallId())) {
            throw new PushSubscriptionException("No Application Install ID");
        }
        // Looked up once here and captured by the Runnable; the current marketplace itself is read
        // later, when the task runs.
        final Localization localization = ShopKitProvider.getService(Localization.class);

        refreshTokenAndCall(
                new Runnable() {
                    @Override
                    public void run() {
                        GetNotificationSubscriptionsRequest getSubscriptionsRequest =
                                new GetNotificationSubscriptionsRequest();
                        getSubscriptionsRequest.setApplicationInstallId(
                                NotificationUtil.getApplicationInstallId());
                        getSubscriptionsRequest.setMarketplaceId(
                                localization.getCurrentMarketplace().getObfuscatedId());

                        final PushSubscriptionServiceMetrics pushSubscriptionServiceMetrics =
                                PushSubscriptionServiceMetrics.getGetSubscriptionMetrics(featureId);

                        // The reply must be a GetNotificationSubscriptionsResponse to reach
                        // callback; a reply of another type is logged and dropped, and callback is
                        // then never called.
                        mobileNotificationService()
                                .getNotificationSubscriptionsAsync(
                                        getSubscriptionsRequest,
                                        getGetSubscriptionsHandler(
                                                pushSubscriptionServiceMetrics, callback));
                    }
                });
    }

    /**
     * Sends the given entries as they are; subscribe and unsubscribe build them from plain IDs. A
     * null callback gets through because the metrics handler skips a null delegate.
     */
    public void setSubscriptions(
            final String featureId,
            final List<PushNotificationSubscription> subscriptions,
            final ResultHandler callback)
            throws PushSubscriptionException {
        // performs parameter validation
        // TODO: should we perform a null/empty validation at the subscriptionId level?
        //        List should neither be null nor contain any null/empty items
        if (TextUtils.isEmpty(NotificationUtil.getApplicationInstallId())) {
            throw new PushSubscriptionException("No Application Install ID");
        }
        final Localization localization = ShopKitProvider.getService(Localization.class);
        refreshTokenAndCall(
                new Runnable() {
                    @Override
                    public void run() {
                        SetNotificationSubscriptionsRequest setSubscriptionsRequest =
                                new SetNotificationSubscriptionsRequest();
                        setSubscriptionsRequest.setApplicationInstallId(
                                NotificationUtil.getApplicationInstallId());
                        setSubscriptionsRequest.setSubscriptions(subscriptions);
                        setSubscriptionsRequest.setMarketplaceId(
                                localization.getCurrentMarketplace().getObfuscatedId());

                        final PushSubscriptionServiceMetrics pushSubscriptionServiceMetrics =
                                PushSubscriptionServiceMetrics.getSetSubscriptionMetrics(featureId);
                        // Only metrics wrap this reply, with no type check, so callback receives
                        // whatever result the client returns.
                        mobileNotificationService()
                                .setNotificationSubscriptionsAsync(
                                        setSubscriptionsRequest,
                                        getSetSubscriptionsHandler(
                                                pushSubscriptionServiceMetrics, callback));
                    }
                });
    }

    /**
     * Reduces the getSubscriptions reply to the IDs that are currently subscribed. For example, a
     * reply with A subscribed and B not gives resultHandler a list holding only A. A null
     * resultHandler returns early with a warning, before the install-ID check in getSubscriptions
     * can throw.
     */
    public void subscriptions(final String featureId, final ResultHandler resultHandler)
            throws PushSubscriptionException {
        if (resultHandler == null) {
            DebugUtil.Log.w(TAG, "Trying to fetch subscriptions with a null handler");
            return;
        }
        ResultHandler getSubscriptionHandler =
                new ResultHandler() {
                    @Override
                    public void onSuccess(final ClientOutput result) {
                        // The cast relies on TypedResultHandler in getSubscriptions passing on
                        // only GetNotificationSubscriptionsResponse. The IDs are collected into a
                        // ClientOutputList because onSuccess accepts only a ClientOutput.
                        ClientOutputList<String> subscriptionsList =
                                // do we still need ClientOutputList? we could return a List (a
                                // subtype of Collection) instead
                                ((GetNotificationSubscriptionsResponse) result)
                                        .getSubscriptions().stream()
                                                .filter(PushNotificationSubscription::isSubscribed)
                                                .map(
                                                        PushNotificationSubscription
                                                                ::getSubscriptionId)
                                                .collect(
                                                        Collectors
                                                                .<String, ClientOutputList<String>>
                                                                        toCollection(
                                                                                ClientOutputList
                                                                                        ::new));
                        resultHandler.onSuccess(subscriptionsList);
                    }

                    @Override
                    public void onException(final ClientException e) {
                        // Errors are passed on unchanged.
                        resultHandler.onException(e);
                    }
                };
        // A missing install ID makes getSubscriptions throw here, synchronously, to this method's
        // caller.
        getSubscriptions(featureId, getSubscriptionHandler);
    }

    @Override
    public void subscribe(
            final String featureId, final List<String> notificationIds, final ResultHandler callback)
            throws PushSubscriptionException {
        // Every ID is sent with subscribed set to true; an empty list still sends a request with
        // no entries.
        setSubscriptions(featureId, buildSubscriptionList(notificationIds, true), callback);
    }

    @Override
    public void unsubscribe(
            final String featureId, final List<String> notificationIds, final ResultHandler callback)
            throws PushSubscriptionException {
        // Same request as subscribe, except that subscribed is set to false for every ID.
        setSubscriptions(featureId, buildSubscriptionList(notificationIds, false), callback);
    }

    /**
     * Keeps the input order and any duplicates; a null collection throws NullPointerException at
     * size().
     */
    private List<PushNotificationSubscription> buildSubscriptionList(
            final Collection<String> subscriptionIds, final boolean isSubscribed) {
        List<PushNotificationSubscription> pushNotificationSubscriptionList =
                new ArrayList<>(subscriptionIds.size());
        for (String subscriptionId : subscriptionIds) {
            PushNotificationSubscription pushNotificationSubscription =
                    new PushNotificationSubscription();
            pushNotificationSubscription.setSubscriptionId(subscriptionId);
            pushNotificationSubscription.setSubscribed(isSubscribed);
            pushNotificationSubscriptionList.add(pushNotificationSubscription);
        }
        return pushNotificationSubscriptionList;
    }

    /**
     * Synchronized so that lazy creation and the factory swap happen as one step; it is only
     * called from tasks running on the executor thread.
     */
    private synchronized MobilePushFrontendExternalService mobileNotificationService() {
        if (mMobileNotificationService == null) {
            mMobileNotificationService = new MobilePushFrontendExternalServiceClientImp();
        }
        try {
            // The endpoint is set only when it is empty. If resolving it throws NativeException,
            // the error is only logged and the request still goes out with whatever endpoint the
            // client holds.
            if (mMobileNotificationService.getEndpoint().isEmpty()) {
                mMobileNotificationService.setEndpoint(mPushCoreService.getPFEEndpointUrl());
            }
        } catch (NativeException e) {
            DebugUtil.Log.e(TAG, "Can't resolve the server", e);
        }
        // Replaced on every call, so the request that follows uses the token from the refresh step
        // that ran just before it.
        mMobileNotificationService.setHttpURLConnectionFactory(
                ShopKitProvider.getService(PushCoreService.class)
                        .getAuthenticatedHttpURLConnectionFactory(mAuthToken));
        return mMobileNotificationService;
    }

    /**
     * Synchronized so that concurrent first callers create only one executor.
     */
    private synchronized void refreshTokenAndCall(final Runnable runnable) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        mExecutor.execute(
                new java.lang.Runnable() {
                    @Override
                    public void run() {
                        // The refresh runs first and swallows its own failures, so runnable always
                        // runs afterwards, possibly with an older or null token.
                        refreshOAuthToken();
                        runnable.run();
                    }
                });
    }

    private void refreshOAuthToken() {
        try {
            // Token work is skipped when no account is signed in, which leaves mAuthToken
            // unchanged.
            if (!TextUtils.isEmpty(
                    SSOUtil.getCurrentAccount(
                            (Context) Platform.Factory.getInstance().getApplicationContext()))) {
                final long startSnapshot = SystemClock.elapsedRealtime();
                // A still-valid token is taken without waiting. Otherwise the blocking call holds
                // the executor thread, and so delays every queued call, until a token is returned.
                if (AccessTokenManager.getInstance().isTokenValid()) {
                    mAuthToken = AccessTokenManager.getInstance().getAccessTokenNonBlocking();
                } else {
                    mAuthToken = AccessTokenManager.getInstance().getAccessTokenBlocking();
                }
                // Logs the elapsed time in milliseconds, e.g. 120 if the fetch took 0.12 s.
                DebugUtil.Log.d(
                        TAG,
                        String.format(
                                Locale.US,
                                "Token refreshed in %d ms",
                                SystemClock.elapsedRealtime() - startSnapshot));
            }
        } catch (final Exception e) {
            // Any exception is only logged at debug level, and the queued call still proceeds.
            DebugUtil.Log.d(TAG, "Can't get token", e);
        }
    }

    /**
     * Metrics wrap the type check, so a reply of the wrong type still counts as a success in
     * metrics even though the caller's handler never sees it.
     */
    private ResultHandler getToggleMarketplaceHandler(
            final PushSubscriptionServiceMetrics pushSubscriptionServiceMetrics,
            final ResultHandler resultHandler) {
        return new MetricsAwareResultHandler(
                pushSubscriptionServiceMetrics,
                new TypedResultHandler<MShopToggleMarketplaceNotificationsResponse>(
                        MShopToggleMarketplaceNotificationsResponse.class,
                        resultHandler));
    }

    private ResultHandler getGetSubscriptionsHandler(
            final PushSubscriptionServiceMetrics pushSubscriptionServiceMetrics,
            final ResultHandler resultHandler) {
        return new MetricsAwareResultHandler(
                pushSubscriptionServiceMetrics,
                new TypedResultHandler<GetNotificationSubscriptionsResponse>(
                        GetNotificationSubscriptionsResponse.class, resultHandler));
    }

    /**
     * No TypedResultHandler here, unlike the toggle and get handlers.
     */
    private ResultHandler getSetSubscriptionsHandler(
            final PushSubscriptionServiceMetrics pushSubscriptionServiceMetrics,
            final ResultHandler resultHandler) {
        return new MetricsAwareResultHandler(pushSubscriptionServiceMetrics, resultHandler);
    }

    /** List that can be handed to a ResultHandler as a service call result. */
    private static class ClientOutputList<E> extends ArrayList<E> implements ClientOutput {}

    /**
     * ResultHandler that validates the type of the result of the service call
     *
     * @param <T> type of the result expected for the service call
     */
    private static class TypedResultHandler<T extends ClientOutput> implements ResultHandler {

        private ResultHandler mHandler;
        private Class<T> mResultClass;

        public TypedResultHandler(Class<T> clazz, ResultHandler resultHandler) {
            mHandler = resultHandler;
            mResultClass = clazz;
        }

        @Override
        public void onSuccess(ClientOutput result) {
            final ResultHandler handler = mHandler;
            if (handler != null) {
                // Passes the result on only when it is an instance of the expected class;
                // otherwise the caller is not notified about this call at all.
                if (mResultClass.isInstance(result)) {
                    handler.onSuccess(result);
                } else {
                    DebugUtil.Log.w(
                            TAG,
                            "TypedResultHandler Expecting parameter of type {"
                                    + mResultClass.getCanonicalName()
                                    + "}."
                                    + " Actual type received {"
                                    + result.getClass().getCanonicalName()
                                    + "}");
                }
            }
        }

        @Override
        public void onException(ClientException e) {
            // Exceptions are passed on without any type check.
            final ResultHandler handler = mHandler;
            if (handler != null) {
                handler.onException(e);
            }
        }
    }

    /**
     * ResultHandler that records duration and success and failure metrics for the service call
     * made. If optionally a ResultHandler is provided, it calls the same method of the handler in
     * the listener method.
     *
     * <p>In case of failure, it also records the error.
     */
    private static class MetricsAwareResultHandler implements ResultHandler {
        private PushSubscriptionServiceMetrics mMetrics;
        private ResultHandler mHandler;

        public MetricsAwareResultHandler(
                PushSubscriptionServiceMetrics metrics, ResultHandler resultHandler) {
            mHandler = resultHandler;
            mMetrics = metrics;
        }

        @Override
        public void onSuccess(ClientOutput result) {
            // recordSuccess sits in finally, so it runs after the delegate and is logged even if
            // the delegate throws.
            try {
                final ResultHandler handler = mHandler;
                if (handler != null) {
                    handler.onSuccess(result);
                }
            } finally {
                mMetrics.recordSuccess();
            }
        }

        @Override
        public void onException(ClientException e) {
            // As in onSuccess, recordError runs in finally, after the delegate, even if the
            // delegate throws.
            try {
                final ResultHandler handler = mHandler;
                if (handler != null) {
                    handler.onException(e);
                }
            } finally {
                mMetrics.recordError();
            }
        }
    }
}
