/*
 * Implements the push provider on Firebase. It fetches the current Firebase token, wraps it as
 * push information tagged with provider name "GCM", and hands it to the registration orchestrator
 * when registration starts. The app's own registration token and the last error id are kept in the
 * platform DataStore under "gcmRegistrationId" and "gcmErrorId", where a null write removes the
 * key. A failed token fetch becomes null plus a metric, so callers see null instead of an
 * exception. startRegister and the token fetch are synchronized on the instance.
 */
package com.amazon.mShop.pushnotification.fcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.KiangService.PushInformation;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.pushnotification.NotificationProvider;
import com.amazon.mShop.push.registration.utils.NotificationUtil;
import com.amazon.mShop.push.rendering.api.NotificationParams;
import com.amazon.mobile.notifications.spear.LoggingUtils;
import com.amazon.mShop.pushnotification.PushTokenRegistrationOrchestrator;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.google.firebase.iid.FirebaseInstanceId;

public class FCMNotificationProvider implements NotificationProvider {

    /**
     * Returned by getProviderName and set on every PushInformation built here, although the tokens
     * come from Firebase.
     */
    public static final String PROVIDER_NAME = "GCM";

    private static final String TAG = FCMNotificationProvider.class.getSimpleName();
    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;
    /**
     * These three metric names map one-to-one to the catch branches of
     * getCurrentGoogleRegistrationId, all logged under METRIC_TAG.
     */
    private static final String METRIC_TOKEN_UNINITIALIZED = "FCM.TokenUninitialized";
    private static final String METRIC_TOKEN_FETCH_FAILURE = "FCM.TokenFetchFailure";
    private static final String METRIC_TOKEN_EXCEPTION = "FCM.TokenException";
    private static final String METRIC_TAG = "Push";
    /**
     * Fixed at false, so shouldSendRegistrationIdHome always returns false.
     */
    private static final boolean SHOULD_SEND_REGISTRATION_ID_HOME = false;

    private final PushTokenRegistrationOrchestrator registrationOrchestrator;
    private final LoggingUtils loggingUtils;

    public FCMNotificationProvider() {
        this(PushTokenRegistrationOrchestrator.getInstance(), LoggingUtils.getInstance());
    }

    protected FCMNotificationProvider(PushTokenRegistrationOrchestrator registrationOrchestrator,
                                      LoggingUtils loggingUtils) {
        this.registrationOrchestrator = registrationOrchestrator;
        this.loggingUtils = loggingUtils;
    }

    @Override
    public boolean isAvailable(Context context) {
        // FCM is always treated as available.
        return true;
    }

    @Override
    public boolean shouldSendRegistrationIdHome() {
        return SHOULD_SEND_REGISTRATION_ID_HOME;
    }

    /**
     * Begin the registration process with the current FCM token.
     */
    @Override
    public synchronized void startRegister(Context context) {
        // Can be null after a failed fetch; the null is passed on to register unchanged.
        String registrationId = getCurrentGoogleRegistrationId();

        registrationOrchestrator.register(context, registrationId);
    }

    @Override
    public PushInformation getNewPushInformation(String currentRegistrationIdHint) {
        String currentRegistrationId = currentRegistrationIdHint;

        // A non-empty hint is used as-is without asking Firebase; only a null or empty hint
        // triggers a fetch. Example: hint "" leads to a fetch, and if that fetch fails the next
        // check returns null.
        if (Util.isEmpty(currentRegistrationId)) {
            currentRegistrationId = getCurrentGoogleRegistrationId();
        }

        // No token from either source means no push information can be built.
        if (Util.isEmpty(currentRegistrationId)) {
            return null;
        }

        // The token is logged only in debug builds.
        if (DEBUG) {
            Log.d(TAG, "FCM registration id: " + currentRegistrationId);
        }

        final PushInformation pushInformation = new PushInformation();
        pushInformation.setSecret(currentRegistrationId);
        pushInformation.setProvider(PROVIDER_NAME);
        pushInformation.setProviderKey("com.amazon.mShop.android");
        return pushInformation;
    }

    // FirebaseInstanceId can throw if it's used before it's properly initialized,
    // so every failure is logged and reported as a null token.
    private synchronized String getCurrentGoogleRegistrationId() {
        // The specific catches must come before the general Exception catch, since Java rejects a
        // subclass catch placed after its superclass; each branch logs its own metric.
        try {
            return FirebaseInstanceId.getInstance().getToken();
        } catch (NullPointerException e) {
            Log.e(TAG, "Registration failed to get token from InstanceID. Returning null", e);
            loggingUtils.logPmetEvent(METRIC_TAG, METRIC_TOKEN_FETCH_FAILURE);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Registration failed to get instance. Returning null", e);
            loggingUtils.logPmetEvent(METRIC_TAG, METRIC_TOKEN_UNINITIALIZED);
        } catch (Exception e) {
            Log.e(TAG, "Registration failed to get token. Returning null", e);
            loggingUtils.logPmetEvent(METRIC_TAG, METRIC_TOKEN_EXCEPTION);
        }

        // Reached only after one of the catches above.
        return null;
    }

    @Override
    public String getCurrentMShopRegistrationToken() {
        final DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        return dataStore.getString("gcmRegistrationId");
    }

    /**
     * Reads the value that setCurrentPushNotificationErrorId writes.
     */
    public String getCurrentPushNotificationErrorId() {
        final DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        return dataStore.getString("gcmErrorId");
    }

    @Override
    public void setCurrentMShopRegistrationToken(String token) {
        final DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        // Null removes the key instead of writing a value.
        if (token == null) {
            dataStore.remove("gcmRegistrationId");
        } else {
            dataStore.putString("gcmRegistrationId", token);
        }
    }

    @Override
    public void setCurrentPushNotificationErrorId(String errorId) {
        final DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        // Same null handling as the registration token, under the error key.
        if (errorId == null) {
            dataStore.remove("gcmErrorId");
        } else {
            dataStore.putString("gcmErrorId", errorId);
        }
    }

    @Override
    public void onMainActivityDestroyed(Context context) {
        // Do nothing
    }


    @Override
    public NotificationParams constructNotificationParams(Intent intent) {
        // Parsing of the intent is left entirely to the shared utility.
        return NotificationUtil.constructNotificationParams(intent);
    }

    @Override
    public String getProviderName() {
        return PROVIDER_NAME;
    }
}
