package com.amazon.mShop.sso;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.sso.thirdparty.ThirdPartyLoginFactory;
import com.amazon.mShop.sso.thirdparty.ThirdPartyLoginInterface;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Carries one screen's sign-in through the sign-in service: it records the state before the
 * sign-in (the account and the session cookie), hands the service the sign-in options, and brings
 * the app's own state up to date with the outcome.
 */
public class BaseSSOLoginHelper {

    static final String KEY_ACCOUNT = "com.amazon.dcp.sso.property.account.acctId";
    static final String KEY_ERROR_MESSAGE = "com.amazon.dcp.sso.ErrorMessage";
    static final String KEY_AUTH_PORTAL_DOMAIN = "com.amazon.identity.ap.domain";
    static final String KEY_ERROR_CODE = "com.amazon.dcp.sso.ErrorCode";
    /** The error bundle's keys of the third party that must sign the customer in, and of its sign-in. */
    static final String KEY_THIRD_PARTY_TYPE = "third_party_type";
    static final String KEY_THIRD_PARTY_LOGIN_TAG = "third_party_login_tag";

    private final Activity mActivity;
    private final Context mApplicationContext;
    private String mAccountBeforeSignIn;
    private String mAtMainBeforeSignIn;

    protected BaseSSOLoginHelper(final Activity activity) {
        mActivity = activity;
        mApplicationContext = activity.getApplicationContext();
    }

    public static BaseSSOLoginHelper newInstance(final Activity activity) {
        return new BaseSSOLoginHelper(activity);
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * Records the account signed in before the sign-in, if any.
     */
    public void captureLoginInfoState() {
        mAccountBeforeSignIn = SSOUtil.getCurrentAccount(mApplicationContext);
    }

    /**
     * Records the session cookie before the sign-in, to tell whether the sign-in set a new one.
     */
    public void captureCurrentCookieState() {
        mAtMainBeforeSignIn = CookieBridge.getAtMainCookie(mApplicationContext);
    }

    /**
     * @return the sign-in options: the domain of the current marketplace's sign-in pages
     */
    public Bundle getAuthOptionsParamBundle() {
        final Bundle options = new Bundle();
        options.putString(KEY_AUTH_PORTAL_DOMAIN,
                ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getDomain());
        return options;
    }

    /**
     * The account of the result (else the current one) is the customer's now: its id is cached,
     * and when the sign-in changed the account or left the session cookie as it was, the
     * account's cookies are fetched.
     */
    public void onSuccess(final Bundle result) {
        String account = result != null ? result.getString(KEY_ACCOUNT) : null;
        if (TextUtils.isEmpty(account)) {
            account = SSOUtil.getCurrentAccount(mApplicationContext);
        }
        if (TextUtils.isEmpty(account)) {
            return;
        }
        DirectedIdProvider.setCachedDirectedId(account);
        final String atMain = CookieBridge.getAtMainCookie(mApplicationContext);
        if (!account.equals(mAccountBeforeSignIn) || TextUtils.isEmpty(atMain)
                || atMain.equals(mAtMainBeforeSignIn)) {
            new SSOTokenFetcher(mApplicationContext, account) {
                @Override
                protected void onUserRecognized(final String jsonCookieString) {
                    // fetchXCookies stores the cookies and the account itself
                }

                @Override
                protected void onFailure(final String errorMessage) {
                    // the customer keeps the cookies of the session
                }
            }.fetchXCookies();
        }
    }

    /**
     * Tells the customer why the sign-in failed, when the service said.
     */
    public void onError(final Bundle result) {
        if (result != null) {
            showErrorToast(mActivity, result.getInt(KEY_ERROR_CODE), result.getString(KEY_ERROR_MESSAGE));
        }
    }

    /**
     * Tells the customer why the sign-in failed, when there is a message and the screen is still up.
     */
    public static void showErrorToast(final Activity activity, final int errorCode, final String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage) && !activity.isFinishing()) {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @return whether the screen was opened to create a new account
     */
    public boolean isCreateNewAccount() {
        return mActivity.getIntent().getBooleanExtra("CREATE_NEW_ACCOUNT", false);
    }

    /**
     * @return whether the screen was opened to confirm an account made with a mobile number
     */
    public boolean isMOAConfirmation() {
        return mActivity.getIntent().getBooleanExtra("CONFRIM_MOA_ACCOUNT", false);
    }

    /**
     * Hands the sign-in to the third party that the service asked for; when none can take it, the
     * customer is told why the sign-in failed.
     */
    public void dispatchThirdPartyLoginByType(final Bundle result) {
        final ThirdPartyLoginInterface login =
                ThirdPartyLoginFactory.getLoginObject(result.getString(KEY_THIRD_PARTY_TYPE, ""));
        if (login == null || !login.login(mActivity, result.getString(KEY_THIRD_PARTY_LOGIN_TAG))) {
            onError(result);
        }
    }
}
