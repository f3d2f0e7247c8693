package com.amazon.mShop.sso;

import android.content.Context;

import com.amazon.mShop.control.home.HomeController;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.util.Util;

/**
 * A helper class to log in to the mShop Service. Its parent class is {@link SSOTokenFetcher}.
 */
public final class SSOLoginHelper extends SSOTokenFetcher {

    private final boolean mAttemptOneClickActivation;
    private final HomeController mHomeController;

    public SSOLoginHelper(final Context applicationContext, final HomeController homeController,
            final boolean attemptOneClickActivation, final String account) {
        super(applicationContext, account);
        mHomeController = homeController;
        mAttemptOneClickActivation = attemptOneClickActivation;
    }

    /**
     * Declared by the parent class {@link SSOTokenFetcher} and called from its fetchXCookies
     * method. This method decides whether activation is required.
     *
     * @param jsonCookieString
     *            : A String in Json Format containing tokens.
     */
    @Override
    protected void onUserRecognized(final String jsonCookieString) {

        final Context context = getApplicationContext();
        // Read before fetchXCookies records the current account, so this holds the account from an
        // earlier successful fetch, or empty if there was none.
        final String previousSeenAccount = SSOUtil.getPreviouslySeenAmazonAccount();
        final String currentAccount = getAccount();

        // An empty account skips every branch, so no login check or PhoneHome runs.
        if (!Util.isEmpty(currentAccount)) {
            if (Util.isEmpty(previousSeenAccount) && !User.isLoggedIn()) {
                CookieHelper.setXCookies(jsonCookieString, context);

                new MShopCheckLogin(context, mAttemptOneClickActivation).checkLogin();
            } else if (currentAccount.equals(previousSeenAccount)) {
                if (!mAttemptOneClickActivation && User.isLoggedIn()) {
                    // If not attempting one-click activation, and the user is already logged in,
                    // then call PhoneHome.
                    mHomeController.phoneHome(false, false);
                } else {
                    new MShopCheckLogin(context, mAttemptOneClickActivation).checkLogin();
                }
            } else {
                // Reached when the account changed, or when a user is logged in but no account was
                // recorded. The new cookies are stored before the login check.
                CookieHelper.setXCookies(jsonCookieString, context);
                new MShopCheckLogin(context, mAttemptOneClickActivation).checkLogin();
            }
        }
    }

    /**
     * errorMessage is null when the stored token was empty.
     */
    @Override
    protected void onFailure(final String errorMessage) {
        // There is nothing to do here
    }
}
