/*
 * Exposes sign-in state, access tokens and the signed-in user's profile to React Native
 * JavaScript, and pushes sign-in and sign-out notifications back as device events. Each callable
 * method settles its promise at once, except the sign-in prompt, which parks its promise in a
 * field until the host next resumes. The constructor registers with User and the React lifecycle,
 * so user callbacks drive events and resume callbacks settle the parked promise.
 */
package com.amazon.mobile.ssnap.modules;

import android.text.TextUtils;

import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.sso.AccessTokenManager;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.rio.j2me.client.services.mShop.Date;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

public class AuthModule extends BaseSsnapNativeModule implements UserListener, LifecycleEventListener {

    public static final String MODULE_NAME = "Auth";

    public static final String EVENT_USER_SIGNED_IN = "UserSignedInEventName";
    public static final String EVENT_USER_SIGNED_OUT = "UserSignedOutEventName";
    public static final String EVENT_USER_UPDATED = "UserUpdatedEventName";

    public static final String USER_INFO_EMAIL = "email";
    public static final String USER_INFO_FULL_NAME = "fullName";
    public static final String USER_INFO_LAST_NAME = "lastName";
    public static final String USER_INFO_PRIME = "prime";
    public static final String USER_INFO_ONE_CLICK = "oneClick";
    public static final String USER_INFO_DATE_OF_BIRTH = "dateOfBirth";
    public static final String USER_INFO_PRIME_ELIGIBLE = "primeEligible";
    public static final String USER_INFO_PRIME_FUNNEL_URL = "primeFunnelUrl";
    public static final String USER_INFO_SMILE = "smile";
    public static final String USER_INFO_CHARITY = "charity";

    public static final String ERROR_CODE = "Auth_Error";
    public static final String ERROR_CLIENT_ID_REQUIRED = "ClientId is a required non-empty parameter";
    public static final String ERROR_NO_ATZ_TOKEN_FOUND = "Unable to retrieve ATZ token";
    public static final String ERROR_USER_NOT_SIGNED_IN = "User not signed in";

    /**
     * Holds the promise from promptSignInAsync until the next host resume, and is null when no
     * prompt is pending. It is set only after the prompt activity has been started, and it is
     * cleared once resolved.
     */
    private Promise mPromise;

    public AuthModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here means native sign-in and sign-out reach sendEvent from the moment the
        // module exists; the listener is removed in onCatalystInstanceDestroy.
        User.addUserListener(this);
        // Needed so that onHostResume fires and can settle a pending sign-in prompt.
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public Map<String, Object> getConstants() {
        // Every key maps to its own name, so JavaScript reads event names and user-info keys from
        // the module constants. For example, constants.email is "email", which matches the key
        // that getUserInfo writes.
        Map<String, Object> constants = new HashMap<>();
        constants.put(EVENT_USER_SIGNED_IN, EVENT_USER_SIGNED_IN);
        constants.put(EVENT_USER_SIGNED_OUT, EVENT_USER_SIGNED_OUT);
        constants.put(EVENT_USER_UPDATED, EVENT_USER_UPDATED);
        constants.put(USER_INFO_EMAIL, USER_INFO_EMAIL);
        constants.put(USER_INFO_FULL_NAME, USER_INFO_FULL_NAME);
        constants.put(USER_INFO_LAST_NAME, USER_INFO_LAST_NAME);
        constants.put(USER_INFO_PRIME, USER_INFO_PRIME);
        constants.put(USER_INFO_ONE_CLICK, USER_INFO_ONE_CLICK);
        constants.put(USER_INFO_DATE_OF_BIRTH, USER_INFO_DATE_OF_BIRTH);
        constants.put(USER_INFO_PRIME_ELIGIBLE, USER_INFO_PRIME_ELIGIBLE);
        constants.put(USER_INFO_PRIME_FUNNEL_URL, USER_INFO_PRIME_FUNNEL_URL);
        constants.put(USER_INFO_SMILE, USER_INFO_SMILE);
        constants.put(USER_INFO_CHARITY, USER_INFO_CHARITY);
        return constants;
    }

    @ReactMethod
    public void getAccessTokenAsync(Promise promise) {
        try {
            String accessToken = AccessTokenManager.getInstance().getAccessTokenBlocking();
            // A null or empty token is treated as signed out and rejected with only a message. The
            // ATZ method, by contrast, also passes ERROR_CODE.
            if (TextUtils.isEmpty(accessToken)) {
                promise.reject(ERROR_USER_NOT_SIGNED_IN);
            } else {
                promise.resolve(accessToken);
            }
        } catch (Exception e) {
            // Any exception from the token lookup becomes a rejection instead of escaping across
            // the bridge.
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getATZAccessTokenAsync(final String clientId, final Promise promise) {
        // Checked before any token lookup, so a null or "" clientId rejects with ERROR_CODE
        // immediately.
        if (TextUtils.isEmpty(clientId)) {
            promise.reject(ERROR_CODE, ERROR_CLIENT_ID_REQUIRED);
        } else {
            try {
                String atzAccessToken = AccessTokenManager.getInstance().getATZAccessTokenBlocking(clientId);
                if (TextUtils.isEmpty(atzAccessToken)) {
                    promise.reject(ERROR_CODE, ERROR_NO_ATZ_TOKEN_FOUND);
                } else {
                    promise.resolve(atzAccessToken);
                }
            } catch (Exception e) {
                promise.reject(ERROR_CODE, e);
            }
        }
    }

    @ReactMethod
    public void promptSignInAsync(final Promise promise) {
        // The prompt needs an activity to start from; without one, the promise is rejected at once
        // rather than stored.
        if (getCurrentActivity() != null) {
            ActivityUtils.startSigninPromptActivity(getCurrentActivity());
            // The promise is not settled here. onHostResume resolves it with true or false,
            // depending on whether an account exists when the host comes back.
            mPromise = promise;
        } else {
            promise.reject("Error", "Cannot launch sign-in prompt when not attached to an activity.");
        }
    }

    @ReactMethod
    public void isRecognizedAsync(final Promise promise) {
        // Resolves with a boolean and never rejects; false simply means there is no current
        // account.
        promise.resolve(isRecognized());
    }

    @ReactMethod
    public void getDirectedIdAsync(final Promise promise) {
        // Uses the same account lookup as isRecognized, but rejects instead of resolving false
        // when the result is empty.
        String directedID = SSOUtil.getCurrentAccount(getReactApplicationContext());
        if (TextUtils.isEmpty(directedID)) {
            promise.reject(ERROR_USER_NOT_SIGNED_IN);
        } else {
            promise.resolve(directedID);
        }
    }

    /**
     * Resolves with the current user's information, or rejects if no user is signed in.
     */
    @ReactMethod
    public void getUserInfoAsync(final Promise promise) {
        WritableMap userInfo = getUserInfo();
        // getUserInfo returns null only when User reports no login, and that becomes this
        // rejection.
        if (userInfo != null) {
            promise.resolve(userInfo);
        } else {
            promise.reject(ERROR_USER_NOT_SIGNED_IN);
        }
    }

    /**
     * Profile updates are not forwarded to JavaScript; only sign-in and sign-out produce events.
     */
    @Override
    public void userUpdated(User user) {
        // NO-OP
    }

    @Override
    public void userSignedIn(User user) {
        // Events carry no payload, so JavaScript must call getUserInfoAsync to read the user's
        // details.
        sendEvent(EVENT_USER_SIGNED_IN, null);
    }

    @Override
    public void userSignedOut() {
        sendEvent(EVENT_USER_SIGNED_OUT, null);
    }

    @Override
    public void onHostResume() {
        if (mPromise != null) {
            // Resolves with the recognition state at resume time, then clears the field so later
            // resumes do not touch an already settled promise.
            mPromise.resolve(isRecognized());
            mPromise = null;
        }
    }

    @Override
    public void onHostPause() {}

    @Override
    public void onHostDestroy() {
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Stops User callbacks from reaching a module whose bridge can no longer emit events.
        User.removeUserListener(this);
    }

    private boolean isRecognized() {
        // Recognition depends only on a non-empty current account id from SSOUtil, not on
        // User.isLoggedIn, so it can differ from what getUserInfo sees.
        String currentAccount = SSOUtil.getCurrentAccount(getReactApplicationContext());
        return !TextUtils.isEmpty(currentAccount);
    }

    private void sendEvent(String eventName, WritableMap params) {
        final ReactContext reactContext = getReactApplicationContext();
        // Events are dropped silently when there is no context or no active bridge instance, for
        // example during teardown.
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }

    private String prettify(String param) {
        // Maps null to "" so the string fields in the map are always strings; for example, a
        // missing charity becomes "".
        return (param == null) ? "" : param;
    }

    protected WritableMap getUserInfo() {
        if (User.isLoggedIn()) {
            WritableMap userMap = Arguments.createMap();
            User user = User.getUser();

            userMap.putString(USER_INFO_EMAIL, prettify(user.getEmail()));
            userMap.putString(USER_INFO_FULL_NAME, prettify(user.getFullName()));
            userMap.putString(USER_INFO_LAST_NAME, prettify(user.getGivenName()));
            userMap.putBoolean(USER_INFO_PRIME, user.isPrime());
            userMap.putBoolean(USER_INFO_ONE_CLICK, user.isOneClick());

            // A missing date of birth is sent as "" to match the other string fields.
            Date dob = user.getDob();
            if (dob != null) {
                userMap.putString(USER_INFO_DATE_OF_BIRTH, dob.toString());
            } else {
                userMap.putString(USER_INFO_DATE_OF_BIRTH, "");
            }

            userMap.putBoolean(USER_INFO_PRIME_ELIGIBLE, user.isPrimeEligible());
            userMap.putString(USER_INFO_PRIME_FUNNEL_URL, prettify(user.getPrimeFunnelUrl()));
            userMap.putBoolean(USER_INFO_SMILE, user.isSmile());
            userMap.putString(USER_INFO_CHARITY, prettify(user.getCharity()));

            return userMap;
        }
        return null;
    }
}
