/*
 * Registers this app install with the mobile push front end and keeps its install record current.
 * Update calls run through ServiceCallTask, which first refreshes the OAuth token into mAuthToken
 * on a background thread and then runs the request-building work; registration runs directly on
 * the caller's thread with whatever token is already held. Requests go out through one shared
 * async client, which mobilePushAppStateService reconfigures before each call. Results flow into
 * the nested handlers, which forward them to callbacks or persist the new registration ID and
 * marker. The static flag mIsRegisterInProgress lets only one registration request be outstanding
 * across all instances.
 */
package com.amazon.mShop.push.registration;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Connector.HttpURLConnectionFactory;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.KiangService.OSNotificationState;
import com.amazon.KiangService.PushInformation;
import com.amazon.KiangService.RegisterApplicationInstallResponse;
import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.core.api.PushCoreService;
import com.amazon.mShop.push.registration.utils.NotificationUtil;
import com.amazon.mShop.push.subscription.api.PushSubscriptionService;
import com.amazon.mShop.pushnotification.service.NotificationServiceAuthenticationException;
import com.amazon.mShop.pushnotification.service.eventreport.PFEEventReportService;
import com.amazon.mShop.sso.AccessTokenManager;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.BuildUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.mobilepushfrontend.appstate.external.api.MobilePushFrontendExternalAppStateService;
import com.amazon.mobilepushfrontend.appstate.external.api.MobilePushFrontendExternalAppStateServiceClientImp;
import com.amazon.mobilepushfrontendappstateexternal.RegisterApplicationInstallRequest;
import com.amazon.mobilepushfrontendappstateexternal.UpdateApplicationInstallRequest;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementation for NotificationService to register MShop app with
 * MobilePushFrontend
 */
public class PFENotificationService implements NotificationService {
    private static final String TAG = PFENotificationService.class.getSimpleName();

    /**
     * Static, so it is shared by every instance. registerAppImpl sets it with getAndSet when it
     * sends a request, and AppRegisterHandler clears it when a result or a non-null exception
     * arrives.
     */
    private static final AtomicBoolean mIsRegisterInProgress = new AtomicBoolean(false);

    /**
     * Written only by refreshOAuthToken. It is left unchanged when no account is signed in or the
     * token lookup throws, so it may still hold an earlier token. updateAppInfoImpl and
     * mobilePushAppStateService read it.
     */
    private String mAuthToken = null;
    /**
     * A single client is reused for every request, and each mobilePushAppStateService call
     * overwrites its connection factory and retry count, so the most recent call's settings apply.
     */
    private MobilePushFrontendExternalAppStateServiceClientImp mMobileNotificationAppStateService =
            new MobilePushFrontendExternalAppStateServiceClientImp();
    private Localization mLocalization = ShopKitProvider.getService(Localization.class);
    private PushCoreService mPushCoreService = ShopKitProvider.getService(PushCoreService.class);
    private PFEEventReportService pfeEventReportService = new PFEEventReportService();

    /**
     * Reports an event of push notification clicked by user
     * @param intent Intent with notification click data
     */
    public void reportNotificationClickedEvent(Intent intent){
        pfeEventReportService.reportClickedEvent(intent);
    }

    /**
     * Reports an event of push notification received by device
     * @param intent
     */
    public void reportNotificationReceivedEvent(Intent intent){
        pfeEventReportService.reportReceivedEvent(intent);
    }

    /**
     * Register application with MobilePushFrontEnd
     * @param context: The current context
     * @param callback: it will be called after the successful registration.
     */
    @Override
    public void registerApplication(final Context context, final RegistrationCallback callback) {
        Log.d(TAG, ">>> PFE: === registerApplication ===");
        // Registration flow doesn't need OAuthToken
        registerAppImpl(context, new AppRegisterHandler(callback));
    }

    /**
     * Update application information with MobilePushFrontEnd
     * @param context: The current context
     * @param callback: it will be called after the successful update.
     */
    @Override
    public void updateAppInfo(final Context context, final UpdateCallback callback) {
        // The runnable runs on the ServiceCallTask background thread after the token refresh. No
        // post task is needed, so null is passed.
        refreshTokenAndCall(new Runnable() {
            @Override
            public void run() {
                PushInformation pushInformation = NotificationUtil.getPushInformation();
                updateAppInfoImpl(context, pushInformation, new UpdateResultHandler(callback));
            }
        }, null);
        // Auto-subscribing to topics
        PushSubscriptionService pushSubscriptionService = ShopKitProvider.getService(PushSubscriptionService.class);
        String marketplace = mLocalization.getCurrentMarketplace().getObfuscatedId();
        pushSubscriptionService.autoSubscribeTopics(context, marketplace, new MShopToggleNotificationSubscriber(mLocalization));
    }

    /**
     * Called when Push Service refreshed regid
     * @param context: The current context
     * @param regid: The new regid fetched from Push Service
     * @param deviceId: The device ID
     * @param provider: The push provider
     */
    @Override
    public void updateNotificationTarget(final Context context,
            final String regid,
            final String deviceId,
            final String provider) {
        refreshTokenAndCall(new Runnable() {
            @Override
            public void run() {
                // A null or empty regid leaves pushInformation null, so the update carries no push
                // information. Otherwise only the secret and provider are new, and the provider
                // key is copied from the stored push information when it exists.
                PushInformation pushInformation = null;
                if (!TextUtils.isEmpty(regid)) {
                    pushInformation = new PushInformation();
                    pushInformation.setSecret(regid);
                    pushInformation.setProvider(provider);
                    final PushInformation currentPushInformation = NotificationUtil.getPushInformation();
                    if (currentPushInformation != null) {
                        pushInformation.setProviderKey(currentPushInformation.getProviderKey());
                    }
                }
                // Grab marker and include in request.
                final int marker = BuildUtils.getKiangAppStateMarker(context);
                updateAppInfoImpl(context, pushInformation, new UpdateNotificationTargetHandler(regid, marker));
            }
        }, null);
    }

    /**
     * Either runnable may be null. bgTask runs off the main thread right after refreshOAuthToken,
     * and postTask runs afterward on the main thread.
     */
    private void refreshTokenAndCall(Runnable bgTask, Runnable postTask) {
        new ServiceCallTask(this, bgTask, postTask).execute();
    }

    private void registerAppImpl(final Context context, ResultHandler handler) {
        Log.d(TAG, ">>> PFE: === registerAppImpl ===");
        // Check if application install ID exists
        String appInstallId = getApplicationInstallId();
        // If an install ID is already stored, this returns without ever calling the handler, so
        // the caller's callback gets no result in that case.
        if (!Util.isEmpty(appInstallId)) {
            return;
        }

        // getAndSet atomically claims the flag, so only the caller that changes it from false to
        // true sends a request. The flag stays set until AppRegisterHandler clears it.
        if (!mIsRegisterInProgress.getAndSet(true)) {
            RegisterApplicationInstallRequest request = new RegisterApplicationInstallRequest();
            request.setApplicationInformation(NotificationUtil.getAppInfomation(context));
            request.setPushInformation(NotificationUtil.getPushInformation());

            // A maxRetry of 0 means the registration request is sent once with no retries.
            mobilePushAppStateService(context, 0).registerApplicationInstallAsync(request, handler);
        } else {
            // A registration is already in progress: record metrics and fail the
            // handler right away instead of leaving it uncalled
            Log.d(TAG, ">>> PFE: resultHandler is not called because mIsRegisterInProgress!");
            DcmMetricsProvider dcmMetricsProvider = ShopKitProvider.getServiceOrNull(DcmMetricsProvider.class);
            DcmEvent clientSidePushMetricsEvent = null;
            if (dcmMetricsProvider != null) {
                clientSidePushMetricsEvent = dcmMetricsProvider.createEvent("ClientSidePush");
                clientSidePushMetricsEvent.addCount("RegisterAppImpl_ResultHandler_NotCalled");
            }
            Log.d(TAG, ">>> PFE: Push sync race fix enabled!");
            if (clientSidePushMetricsEvent != null) {
                clientSidePushMetricsEvent.addCount("RegisterAppImpl_ResultHandler_NotCalled_Fix");
            }
            try {
                // The null exception marks this as a rejected duplicate call, so
                // AppRegisterHandler forwards the failure but leaves the flag to the request still
                // in flight. Anything the handler throws is logged and swallowed, so the metrics
                // event is still recorded afterward.
                handler.onException(null);
            } catch (Exception e) {
                Log.e(TAG, "Exception caught while running resultHandler", e);
            }
            if (clientSidePushMetricsEvent != null) {
                clientSidePushMetricsEvent.record();
            }
        }
    }

    private void updateAppInfoImpl(final Context context,
            PushInformation pushInformation, ResultHandler resultHandler) {
        Log.d(TAG, ">>> PFE: === updateAppInfoImpl ===");
        // Check if application install ID exists
        String appInstallId = getApplicationInstallId();
        // With no install ID, registration happens first. The wrapper handler passes each outcome
        // to the default registration handler and then to the caller's handler, so the default
        // callback and the update caller both see the result.
        if (Util.isEmpty(appInstallId)) {
            Log.d(TAG, ">>> PFE: Empty application install ID");
            // Register default notification result handler to trigger device
            // registration
            RegistrationCallback callback = NotificationUtil
                    .createDefaultNotificationServiceRegistrationCallback();
            final AppRegisterHandler defaultRegisterHandler = new AppRegisterHandler(callback);
            // The following result handler will call default result handler and
            // current result handler
            registerAppImpl(context, new ResultHandler() {
                @Override
                public void onSuccess(ClientOutput output) {
                    defaultRegisterHandler.onSuccess(output);
                    resultHandler.onSuccess(output);
                }

                @Override
                public void onException(ClientException exception) {
                    defaultRegisterHandler.onException(exception);
                    resultHandler.onException(exception);
                }
            });
        } else if (SSOUtil.hasAmazonAccount() && TextUtils.isEmpty(mAuthToken)) {
            Log.d(TAG, ">>> PFE: Has Amazon account but no auth token");
            // In auth err flow, return auth token is null error
            final String error = "Device authentication toaken is null";
            if (resultHandler != null) {
                final ClientException toBeThrown = new NotificationServiceAuthenticationException(error);
                resultHandler.onException(toBeThrown);
            }
        } else {
            // Locale and marketplace are read at send time, so the request reflects the current
            // localization settings.
            String locale = mLocalization.getCurrentApplicationLocale().toString();
            String marketplaceId = mLocalization.getCurrentMarketplace().getObfuscatedId();
            NotificationStateSharedPreferencesManager notificationStateSharedPreferencesManager = new NotificationStateSharedPreferencesManager(context);
            UpdateApplicationInstallRequest request = buildUpdateApplicationInstallRequest(context, pushInformation,
                    locale, marketplaceId, notificationStateSharedPreferencesManager);
            // Still calling updateApplicationInstallAsync even if errors happen in
            // build (current implementation of
            // buildUpdateApplicationInstallRequest() does not return null value)
            Log.d(TAG, ">>> PFE: Calling updateApplicationInstallAsync");
            // Updates are given up to 3 retries, while registration gets none.
            mobilePushAppStateService(context, 3).updateApplicationInstallAsync(request,
                    resultHandler);
        }
    }

    /**
     * Package-private; locale, marketplace and the preferences manager are passed in rather than
     * looked up. Every call consumes one sequence number, even if the request is never sent or
     * fails.
     */
    UpdateApplicationInstallRequest buildUpdateApplicationInstallRequest(Context context,
            PushInformation pushInformation,  String locale, String marketplaceId,
            NotificationStateSharedPreferencesManager notificationStateSharedPreferencesManager) {
        UpdateApplicationInstallRequest request = new UpdateApplicationInstallRequest();

        request.setApplicationInformation(NotificationUtil.getAppInfomation(context));
        request.setApplicationInstallId(NotificationUtil.getApplicationInstallId());
        request.setLocaleId(locale);// Language code
        request.setMarketplaceId(marketplaceId);// Marketplace ID
        request.setPushInformation(pushInformation);

        // API level 26 is Android 8.0. The state from shared preferences is used when
        // isValidOSNotificationState accepts it against the OSNotificationState values; otherwise
        // the state stored in Kiang is sent.
        if (Build.VERSION.SDK_INT >= 26) {
            // Send the OS notification state for AndroidO+ devices only
            OptOutTrackingHandler optOutTrackingHandler = OptOutTrackingHandler.createWithContext(context);

            String fetchedOSNotificationState = notificationStateSharedPreferencesManager.fetchOSNotificationState();
            if (!optOutTrackingHandler.isValidOSNotificationState(fetchedOSNotificationState, OSNotificationState.values())) {
                // Fall back to the state stored in Kiang
                request.setOsNotificationState(notificationStateSharedPreferencesManager.fetchOSNotificationStateStoredInKiang());
            } else {
                request.setOsNotificationState(fetchedOSNotificationState);
            }
        }
        // getAndIncreaseSequenceNumber gives each built request the next number in turn.
        request.setSequenceNumber(NotificationUtil.getAndIncreaseSequenceNumber());
        return request;
    }

    /**
     * A null or empty value from the platform data store means the app has not been registered
     * yet. The register and update paths branch on this.
     */
    private String getApplicationInstallId() {
        return Platform.Factory.getInstance().getDataStore().
            getString("applicationInstallId");
    }

    private MobilePushFrontendExternalAppStateService mobilePushAppStateService(Context context, int maxRetry) {
        try {
            // The endpoint is resolved only while it is still empty, so later calls reuse it. If
            // resolution throws NativeException, the error is logged and the client is still
            // returned with its current endpoint.
            if (mMobileNotificationAppStateService.getEndpoint().isEmpty()) {
                mMobileNotificationAppStateService.setEndpoint(mPushCoreService.getKFEEndpointUrl());
            }
        } catch (NativeException e) {
            DebugUtil.Log.e(TAG, "Can't resolve the server", e);
        }
        // Set authenticated connection factory
        HttpURLConnectionFactory factory = mPushCoreService.getAuthenticatedHttpURLConnectionFactory(mAuthToken);
        mMobileNotificationAppStateService.setHttpURLConnectionFactory(factory);

        // Set max retry
        mMobileNotificationAppStateService.setMaxRetry(maxRetry);
        return mMobileNotificationAppStateService;
    }

    /**
     * Runs on the ServiceCallTask background thread, where the blocking fetch can be made off the
     * main thread. A valid token is read without blocking, and an invalid one triggers a blocking
     * fetch. Every exception is caught, so bgTask still runs with the previous mAuthToken.
     */
    private void refreshOAuthToken() {
        try {
            Log.d(TAG, ">>> PFE: === refreshOAuthToken ===");
            final Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
            String currentAccount = SSOUtil.getCurrentAccount(context);
            Log.d(TAG, String.format(">>> PFE: Account ID: %s", currentAccount));

            if (!TextUtils.isEmpty(currentAccount)) {
            	// elapsedRealtime is monotonic, so the measured refresh time used only for the
            	// debug log is not thrown off by wall-clock changes.
            	final long start = SystemClock.elapsedRealtime();
	            if (AccessTokenManager.getInstance().isTokenValid()) {
	                Log.d(TAG, ">>> PFE: Valid token");
	                mAuthToken = AccessTokenManager.getInstance().getAccessTokenNonBlocking();
	            } else {
	                Log.d(TAG, ">>> PFE: Invalid token");
	                mAuthToken = AccessTokenManager.getInstance().getAccessTokenBlocking();
	            }
	            final long refreshAuthTokenTimeInMs = SystemClock.elapsedRealtime() - start;
	            DebugUtil.Log.d(TAG, 
	            		String.format(Locale.US, "Token refreshed in %d ms", refreshAuthTokenTimeInMs));
            }
        } catch (Exception e) {
            Log.d(TAG, ">>> PFE: Exception in refreshOAuthToken", e);
            DebugUtil.Log.d(TAG, "Can't get token", e);
        }
    }

    // Result handler forwarding registration results to a RegistrationCallback
    private static class AppRegisterHandler implements ResultHandler {
        private final RegistrationCallback mCallback;

        public AppRegisterHandler(RegistrationCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onSuccess(ClientOutput output) {
            // The install ID reaches the callback only when the output is a
            // RegisterApplicationInstallResponse. The in-progress flag is cleared whatever the
            // output type.
            if (output instanceof RegisterApplicationInstallResponse) {
                RegisterApplicationInstallResponse response = (RegisterApplicationInstallResponse) output;
                if (null != mCallback) {
                    mCallback.onSuccess(response.getApplicationInstallId());
                }
            }

            mIsRegisterInProgress.set(false);
        }

        @Override
        public void onException(ClientException exception) {
            if (null != mCallback) {
                mCallback.onException(exception);
            }

            // A null exception comes from a rejected duplicate call, which does not own the flag.
            if (exception != null) {
                mIsRegisterInProgress.set(false);
            }
        }
    }

    // Result handler forwarding update results to an UpdateCallback
    private static class UpdateResultHandler implements ResultHandler {
        final UpdateCallback mCallback;

        public UpdateResultHandler(UpdateCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onSuccess(ClientOutput output) {
            if (null != mCallback) {
                mCallback.onSuccess();
            }
        }

        @Override
        public void onException(ClientException exception) {
            if (null != mCallback) {
                mCallback.onException(exception);
            }
        }
    }

    /**
     * On success, the new registration ID and app state marker are persisted together. On failure,
     * both stored values are left as they were.
     */
    private static class UpdateNotificationTargetHandler implements ResultHandler {
        private String mRegistrationId;
        private int mMarker;

        public UpdateNotificationTargetHandler(String registrationId, int marker) {
            mRegistrationId = registrationId;
            mMarker = marker;
        }

        @Override
        public void onSuccess(ClientOutput output) {
            // Persist the new registration ID and the app state marker
            PushNotificationManager.getInstance().updateDataStore(mRegistrationId);
            // The marker stored is the one read before the request was sent, not a value read at
            // completion.
            BuildUtils.setKiangAppStateMarker(mMarker);
        }

        @Override
        public void onException(ClientException exception) {
            // No-Op
        }
    }

    // Async task to refresh auth token, and optionally post a background task
    private static class ServiceCallTask extends AsyncTask<Void, Void, Void> {
        private PFENotificationService mService = null;
        private Runnable mBgTask = null;
        private Runnable mPostTask = null;

        public ServiceCallTask(PFENotificationService service, Runnable bgTask, Runnable postTask) {
            mService = service;
            mBgTask = bgTask;
            mPostTask = postTask;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The refresh runs first so that bgTask builds its request with the updated
            // mAuthToken.
            mService.refreshOAuthToken();

            if (null != mBgTask) {
                mBgTask.run();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread after doInBackground returns.
            if (null != mPostTask) {
                mPostTask.run();
            }
        }
    }
}
