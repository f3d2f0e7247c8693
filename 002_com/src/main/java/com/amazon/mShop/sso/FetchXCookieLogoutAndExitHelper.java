package com.amazon.mShop.sso;

import android.content.Context;

import com.amazon.mShop.ActivityTerminationReceiver;
import com.amazon.mShop.contentprovider.HomeServiceCallWrapper;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;

/**
 * Helper class for fetching x-cookies. If the account differs from the previously seen account,
 * the signed-in user is signed out, and the cookies are refreshed.
 */
public class FetchXCookieLogoutAndExitHelper extends SSOTokenFetcher {

    public FetchXCookieLogoutAndExitHelper(final Context applicationContext, final String directedId) {
        super(applicationContext, directedId);
    }

    /**
     * Refresh the cookies in the cookie store in case the current account is different from the previously seen one.
     * @param xCookie the x-cookie JSON string.
     */
    @Override
    protected void onUserRecognized(final String xCookie) {
        // With no account, nothing is done and the x-cookie is dropped.
        final String account = getAccount();

        if (!Util.isEmpty(account)) {
            final String previouslySeenAmazonAccount = SSOUtil.getPreviouslySeenAmazonAccount();

            // This is the first account seen and nobody is signed in, so no sign-out is needed.
            // Open activities are still terminated before the cookies are stored and the home call
            // starts.
            if (Util.isEmpty(previouslySeenAmazonAccount) && !User.isLoggedIn()) {
                ActivityTerminationReceiver.sendTerminationBroadcast(getApplicationContext());
                CookieHelper.setXCookies(xCookie, getApplicationContext());
                HomeServiceCallWrapper.startHomeCall(getApplicationContext());
            } else if (!account.equals(previouslySeenAmazonAccount)) {
                logoutAndExit(getApplicationContext());
                CookieHelper.setXCookies(xCookie, getApplicationContext());
                HomeServiceCallWrapper.startHomeCall(getApplicationContext());
            }
        }
    }

    /**
     * Clears the signed-in user's data, then signs the user out and sends the termination broadcast.
     * @param context application context
     */
    private void logoutAndExit(final Context context) {
        // Logout the mobile shop user who is already signed in
        SSOUtil.clearMShopUserDataInWorldwideAuthPool(context);

        // This is posted for later, so the sign-out and the broadcast run after the caller has
        // stored the new cookies and started the home call.
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {
                User.userSignedOut();
                ActivityTerminationReceiver.sendTerminationBroadcast(context);
            }
        });
    }

    /**
     * On failure, do nothing.
     */
    @Override
    protected void onFailure(final String message) {
        // Nothing to do.
    }

}
