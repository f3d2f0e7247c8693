package com.amazon.mShop.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.control.home.HomeController;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.util.Util;

/**
 * How the app signs the customer in: with an account that the device's sign-in service shares
 * between apps (distributed sign-in), or with one the customer signs in to in this app alone
 * (central sign-in). Each has its own sign-in and sign-out screens; both keep the app's session
 * cookies with the signed-in account.
 */
public enum IdentityType {
    DISTRIBUTED_SSO("com.amazon.mShop.sso.DistributedSSOLoginMigrationActivity",
            "com.amazon.mShop.sso.DistributedSSOLogoutMigrationActivity"),
    CENTRAL_SSO("com.amazon.mShop.sso.CentralSSOLoginMigrationActivity",
            "com.amazon.mShop.sso.CentralSSOLogoutMigrationActivity");

    /**
     * The request code of the sign-in screen; the screen that started it hears RESULT_OK on success.
     */
    public static final int SIGN_IN_REQUEST_CODE = 0;

    static final String EXTRA_FORCE_SIGNIN = "force_signin";
    static final String EXTRA_CONFIRM_MOA_ACCOUNT = "CONFRIM_MOA_ACCOUNT";
    static final String EXTRA_CREATE_NEW_ACCOUNT = "CREATE_NEW_ACCOUNT";
    static final String EXTRA_SIGNIN_SOURCE = "signin_source";

    /**
     * The screens, by class name, as the manifest declares them.
     */
    private final String mLoginActivity;
    private final String mLogoutActivity;

    IdentityType(final String loginActivity, final String logoutActivity) {
        mLoginActivity = loginActivity;
        mLogoutActivity = logoutActivity;
    }

    /**
     * Starts the sign-in screen.
     *
     * @param forceSignin whether the customer signs in again even with an account at hand
     * @param confirmMoaAccount whether the customer confirms the account of a sign-in started
     *        elsewhere
     * @param createNewAccount whether the screen opens on creating an account
     * @param source where the sign-in was started (as "gno"), or null
     */
    public void handleSSOLogin(final Activity activity, final boolean forceSignin, final boolean confirmMoaAccount,
            final boolean createNewAccount, final String source) {
        final Intent intent = new Intent().setClassName(activity, mLoginActivity);
        intent.putExtra(EXTRA_FORCE_SIGNIN, forceSignin);
        intent.putExtra(EXTRA_CONFIRM_MOA_ACCOUNT, confirmMoaAccount);
        intent.putExtra(EXTRA_CREATE_NEW_ACCOUNT, createNewAccount);
        if (source != null) {
            intent.putExtra(EXTRA_SIGNIN_SOURCE, source);
        }
        activity.startActivityForResult(intent, SIGN_IN_REQUEST_CODE);
    }

    public void handleSSOLogout(final Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, mLogoutActivity));
    }

    /**
     * At the app's start: fetches the session cookies of the signed-in account, if any.
     */
    public void handleSSOInit(final Activity activity) {
        fetchCookies(activity.getApplicationContext());
    }

    /**
     * When the sign-in service tells of an account change made outside the app: the app signs the
     * customer out when no account is left, else fetches the cookies of the account now signed in.
     */
    public void handleBackgroundTask(final Context context, final Intent intent) {
        if (!fetchCookies(context.getApplicationContext()) && User.isLoggedIn()) {
            User.userSignedOut();
        }
    }

    /**
     * @return whether an account is signed in, whose cookies are now being fetched
     */
    private static boolean fetchCookies(final Context applicationContext) {
        final String account = SSOUtil.getCurrentAccount(applicationContext);
        if (Util.isEmpty(account)) {
            return false;
        }
        new SSOLoginHelper(applicationContext, HomeController.getInstance(), false, account).fetchXCookies();
        return true;
    }
}
