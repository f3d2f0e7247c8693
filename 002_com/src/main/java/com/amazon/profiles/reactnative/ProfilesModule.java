package com.amazon.profiles.reactnative;

import android.os.Bundle;
import android.util.Log;

import com.amazon.identity.auth.device.api.ActorInfo;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPActorManager;
import com.amazon.identity.auth.device.api.MAPError;
import com.amazon.identity.auth.device.api.SigninOption;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.sso.AccountCookiesSyncManager;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.profiles.common.ProfilesModuleVersion;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.google.common.base.Strings;

import java.util.Locale;
import java.util.Map;

@ReactModule(name = "ProfilesModule")
public class ProfilesModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private static final String MODULE_NAME = "ProfilesModule";
    private static final String TAG = ProfilesModule.class.getSimpleName();
    private static final String SUPERSET_PROGRAM_NAME = "IDENTITY";
    private static final String PROFILES_MAP_ERROR_NO_ACTIVE_ACCOUNT= "NoActiveAccount";

    /**
     * An error code must be provided to Promise when rejecting with a plain reason.
     */
    static final String ERROR_CODE = "0";
    static final String SESSION_TOKEN_COOKIE_NAME = "session-token";

    private final MAPAccountManager mMapAccountManager;
    private final MAPActorManager mMapActorManager;

    public ProfilesModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registered so the host lifecycle callbacks below are received; they only log.
        reactContext.addLifecycleEventListener(this);
        mMapAccountManager = new MAPAccountManager(reactContext);
        mMapActorManager = new MAPActorManager(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
    @ReactMethod
    public void getApiVersion(Promise promise){
        promise.resolve(ProfilesModuleVersion.getApiVersion());
    }

    @ReactMethod
    public void getActiveActorId(Promise promise) {
        // Rejected with NoActiveAccount and error code "0", not resolved with an empty value.
        String actorId = getActiveActorIdFromMAP();
        // A null or empty actor ID is treated as no active account.
        if (Strings.isNullOrEmpty(actorId)) {
            rejectWithError(promise,PROFILES_MAP_ERROR_NO_ACTIVE_ACCOUNT);
        } else {
            promise.resolve(actorId);
        }
    }

    /**
     * The switchActor method switches the actor for the currently logged in account.
     *
     * @param fromActorId The actor ID of the actor which will be set as the new active actor.
     * @param toActorType The type of the actor which will be set as the new active actor.
     * @param promise Is resolved with a Boolean value representing the success if switch. Otherwise,
     *      the promise is rejected with error code and message.
     */
    @ReactMethod
    public void switchActor(final String fromActorId, final String toActorType,
                            final Promise promise) {
        // The given actor ID and type are tied to the currently signed-in account.
        ActorInfo actorInfo = new ActorInfo(SUPERSET_PROGRAM_NAME,
                mMapAccountManager.getAccount(),
                fromActorId,
                toActorType);
        // Force mode with a null third argument; the result arrives only through the callback.
        mMapActorManager.switchActor(
                MAPActorManager.ActorSwitchMode.Force,
                actorInfo,
                null,
                new Callback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // The switched-to actor is recorded as current before the cookie sync, and
                        // the promise resolves only after both. JS code can then rely on the new
                        // actor and its cookies.
                        mMapActorManager.setCurrentActor(mMapAccountManager.getAccount(), fromActorId);
                        syncWebViewCookies();
                        promise.resolve(Boolean.TRUE);
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        // A failed switch skips setCurrentActor and the cookie sync, so no local
                        // state changes.
                        reject(promise, bundle);
                    }
                }
        );
    }

    /**
     * syncActorIds makes sure the MAP cookies and WebView cookies are in sync.
     */
    @ReactMethod
    public void syncActorIds() {
        String mapCookie = getActiveActorIdFromMAP();
        // With no actor in MAP, a sync runs only when a cookie is still present.
        if (mapCookie == null) {
            // maybe the user has signed out in the app, leaving cookies intact
            // so make sure cookies are null when the user is not signed in
            if (getActiveActorIdFromCookie() != null) {
                syncWebViewCookies();
            }
        } else if (!mapCookie.equalsIgnoreCase(getActiveActorIdFromCookie())) {
            syncWebViewCookies();
        }
    }

    /**
     * Prompts the host apps' login page for the given CustomerId and, once signed in,
     * switches to the given actor.
     *
     * @param customerId Amazon Customer ID of the signed in customer
     * @param actorId Actor ID to switch to after sign-in
     * @param promise Is rejected with error code and message when a
     *      customerId is null or empty OR customerId prompt is cancelled OR when switchActor()
     *      errors. Otherwise, given promise is resolved by switchActor() once the switch succeeds.
     */
    @ReactMethod
    public void promptSignIn(final String customerId, final String actorId, final Promise promise) {
        if(Strings.isNullOrEmpty(customerId)) {
            // Uses "-1" rather than ERROR_CODE, so JS can tell a bad customer ID from other
            // rejections.
            promise.reject("-1", "CustomerId is null or empty.");
            return;
        }

        //while this callback eventually resolves the caller's promise, there are other failure modes like switch actor failure.
        final Bundle options = new Bundle();
        // Preselects the account to sign in as, so the sign-in page targets this customer.
        options.putString("com.amazon.dcp.sso.property.account.acctId", customerId);
        mMapAccountManager.authenticateAccountWithUI(getCurrentActivity(), SigninOption.WebviewSignin, options,
                getSignInCallback(actorId, promise));
    }
    /**
     * Helper function, returns current actor ID from MAP.
     */
    String getActiveActorIdFromMAP() {
        String actorId = null;
        Bundle currentActorBundle = mMapActorManager.getCurrentActor(mMapAccountManager.getAccount());
        if (currentActorBundle == null) {
            DebugUtil.Log.d(TAG, "MAP Returned null bundle for getCurrentActor request");
        } else {
            // Fall back to the "actor" key when "actor_id" is null or empty
            actorId = currentActorBundle.getString("actor_id", null);
            // A null bundle, or one with neither key set, returns null and callers treat that as
            // no active actor.
            if (Strings.isNullOrEmpty(actorId)) {
                actorId = currentActorBundle.getString("actor", null);
            }
        }
        return actorId;
    }

    /**
     * Helper function, returns active actor ID from shared/webview cookie.
     */
    String getActiveActorIdFromCookie() {
        return CookieBridge.getCookieForName(SESSION_TOKEN_COOKIE_NAME, getReactApplicationContext());
    }

    /**
     * This rejects the promise with a generic error code.
     * @param inReason message provided to the caller
     * @param promise Is rejected with error code and message.
     */
    public void rejectWithError(Promise promise, String inReason) {
        String map_error_message = inReason;
        promise.reject(ERROR_CODE, map_error_message);
    }

    /**
     * syncWebViewCookies synchronously syncs the MAP account cookies into the WebView cookies.
     */
    void syncWebViewCookies() {
        // Blocks the calling thread until the sync finishes, so callers can run it before
        // resolving their promise.
        AccountCookiesSyncManager.syncAndWait(getReactApplicationContext(),
            true, false, mMapAccountManager.getAccount());
    }

    /**
     * Returns a new callback, useful for testability.
     */
    Callback getSignInCallback(final String actorId, final Promise promise) {
        return new Callback() {
            @Override
            public void onSuccess(final Bundle bundle) {
                // After sign-in succeeds, the actor type is always "PERSON.ADULT", whatever actor
                // is passed. The switch settles the promise.
                switchActor(
                        /* fromActorId */  actorId,
                        /* toActorType */  "PERSON.ADULT",
                        /* promise */  promise);
            }

            @Override
            public void onError(final Bundle bundle) {
                reject(promise, bundle);
            }
        };
    }

    void reject(Promise promise, Bundle bundle) {
        // A null bundle carries no code or message, so MAP's INVALID_RESPONSE error is used
        // instead.
        if (bundle == null) {
            MAPError invalidResponseError = MAPError.CommonError.INVALID_RESPONSE;
            promise.reject(String.valueOf(invalidResponseError.getErrorCode()),
                    invalidResponseError.getErrorMessage());
            return;
        }
        int errorCode;
        String errorMessage;
        // The SSO keys take precedence over the generic keys. If neither is present, Bundle yields
        // 0 for the code and null for the message.
        if (bundle.containsKey("com.amazon.dcp.sso.ErrorCode")) {
            errorCode = bundle.getInt("com.amazon.dcp.sso.ErrorCode");
        } else {
            errorCode = bundle.getInt("error_code_key");
        }
        if (bundle.containsKey("com.amazon.dcp.sso.ErrorMessage")) {
            errorMessage = bundle.getString("com.amazon.dcp.sso.ErrorMessage");
        } else {
            errorMessage = bundle.getString("error_message_key");
        }
        // Locale.US keeps the digits ASCII on any device locale. For example, code 5 and message
        // "x" give "MAP error code: 5, message: x", rejected with code "5".
        String rejectMessage = String.format(Locale.US, "MAP error code: %d, message: %s",
                errorCode, errorMessage);
        DebugUtil.Log.d(TAG, rejectMessage);
        promise.reject(String.valueOf(errorCode), rejectMessage);
    }


    @Override
    public void onHostResume() {
        Log.i(TAG, "onHostResume");
    }

    @Override
    public void onHostPause() {
        Log.i(TAG, "onHostPause");
    }

    @Override
    public void onHostDestroy() {
        Log.i(TAG, "onHostDestroy");
    }

    /**
     * Together with the null from getConstants, no constants are exported to JS.
     */
    @Override
    public boolean hasConstants() {
        return false;
    }

    @Override
    public Map<String, Object> getConstants() {
        return null;
    }
}
