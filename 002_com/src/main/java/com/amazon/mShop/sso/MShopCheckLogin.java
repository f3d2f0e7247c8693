/*
 * Makes a signed check-login call to the shopping service and, when the response carries login
 * data, signs in a new User built from it. That User gets the Prime flag, the Prime funnel
 * eligibility and URL, and the 1-Click flag given at construction. A response without login data,
 * an error or a cancel leaves the sign-in state unchanged, and an error is only logged. Each
 * checkLogin call sends its own request.
 */
package com.amazon.mShop.sso;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.model.auth.User;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.CheckLoginRequest;
import com.amazon.rio.j2me.client.services.mShop.CheckLoginResponseListener;
import com.amazon.rio.j2me.client.services.mShop.LoginData;
import com.amazon.rio.j2me.client.services.mShop.LoginResponse;

/**
 * Asks the shopping service who the customer of the session cookies is, and signs that customer
 * in to the app with their Prime status.
 */
final class MShopCheckLogin {

    private static final String TAG = "MShopCheckLogin";

    private final Context mContext;
    private final boolean mAttemptOneClickActivation;

    /**
     * @param attemptOneClickActivation whether signing in also turns 1-Click on for the customer
     */
    MShopCheckLogin(final Context context, final boolean attemptOneClickActivation) {
        mContext = context;
        mAttemptOneClickActivation = attemptOneClickActivation;
    }

    void checkLogin() {
        new SignedMShopService().checkLogin(new CheckLoginRequest(), new CheckLoginResponseListener() {
            @Override
            public void completed(final LoginResponse loginResponse, final ServiceCall call) {
                final LoginData loginData = loginResponse.getLoginData();
                if (loginData == null) {
                    return;
                }
                // Not Prime unless the status exists and its isPrime is exactly TRUE; a null
                // status or a null flag counts as false.
                final boolean isPrime = loginData.getPrimeOneClickStatus() != null
                        && Boolean.TRUE.equals(loginData.getPrimeOneClickStatus().getIsPrime());
                // Boolean.TRUE.equals likewise maps a null funnel eligibility to false, and the
                // remaining User fields are null or false.
                User.userSignedIn(new User(null, null, null, isPrime, mAttemptOneClickActivation, null,
                        Boolean.TRUE.equals(loginData.getIsPrimeFunnelEligible()), loginData.getPrimeFunnelUrl(),
                        null, false, false));
            }

            @Override
            public void error(final Exception exception, final ServiceCall call) {
                Log.w(TAG, "Check login failed for " + mContext.getPackageName(), exception);
            }

            @Override
            public void cancelled(final ServiceCall call) {
            }
        });
    }
}
