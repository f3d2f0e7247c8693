/*
 * Runs one MAP-based sign-in attempt as soon as the fragment is created, then backs out of its
 * host activity with a result. onCreate keeps the argument bundle, and centralSSOLogin picks a
 * path: with a stored account and neither the force nor the MOA-confirm flag, it syncs cookies on
 * a background thread; otherwise it shows a spinner and forceRegistration opens the MAP sign-in or
 * create-account web UI. ForceRegistrationCallback receives the outcome. On success it saves the
 * user, syncs cookies and refreshes customer info, and every path ends by setting RESULT_OK or
 * RESULT_CANCELED before a back press.
 */
package com.amazon.mShop.sso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.amazon.identity.auth.device.api.AccountStatusPolicy;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.SigninOption;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.registration.utils.NotificationUtil;
import com.amazon.mShop.push.registration.NotificationService;
import com.amazon.mShop.rendering.MShopBaseFragment;
import com.amazon.mShop.sso.thirdparty.ThirdPartyLoginUtil;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.FireOSUtil;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.Util;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CentralSSOLoginFragment extends MShopBaseFragment {

    public static final String TAG = CentralSSOLoginFragment.class.getSimpleName();
    /**
     * Compared with the "claim_type" value of a successful registration; a new mobile-only account
     * opens the message-center interstitial.
     */
    private static final String NEW_ACCOUNT_TYPE_MOBILE = "MobileNumber";
    /**
     * Argument key also written by CentralSSOLoginFragmentGenerator; when true it skips the
     * credential refresh even if an account is already registered.
     */
    public static final String FORCE_SIGNIN = "force_signin";
    /**
     * Created in centralSSOLogin on both paths, so onDestroy can check it, but only the
     * registration path shows it.
     */
    private ProgressDialog mProgressDialog;
    private boolean mIsCreateNewAccount = false;
    private boolean mIsMOAConfirm = false;
    /**
     * Kept from onCreate so that forceRegistration can later read the MOA resume URL from the same
     * bundle.
     */
    private Bundle mArguments;

    private final MAPRegistrationMetricLogger mMAPRegistrationMetricLogger;
    private final SignInEventBroadcaster mSigninEventBroadcaster;

    /**
     * Arguments go through setArguments so they survive fragment recreation and can be read back
     * in onCreate.
     */
    public static CentralSSOLoginFragment newInstance(final Bundle bundle) {
        final CentralSSOLoginFragment fragment = new CentralSSOLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public CentralSSOLoginFragment() {
        mMAPRegistrationMetricLogger = new MAPRegistrationMetricLogger();
        mSigninEventBroadcaster = SignInEventBroadcaster.getInstance();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be stored before centralSSOLogin, which reads every flag from it; the sign-in
        // attempt starts on each onCreate.
        mArguments = getArguments();

        centralSSOLogin();
    }

    /**
     * CentralSSO login using MAP register flow.
     * Refreshes the credentials of an existing account, or forces registration through UI.
     */
    protected void centralSSOLogin() {
        // The MOA-confirm flag forces registration and adds the resume URL, and the
        // create-new-account flag switches the web UI to account creation.
        mIsCreateNewAccount = mArguments.getBoolean("CREATE_NEW_ACCOUNT", false);
        mIsMOAConfirm = mArguments.getBoolean("CONFRIM_MOA_ACCOUNT", false);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(ResourcesUtils.getMarketplaceSpecificString(
                com.amazon.mShop.android.lib.R.string.sign_in_in_progress));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminate(true);

        boolean forceSigninParameter = mArguments.getBoolean(FORCE_SIGNIN, false);
        // Example: a non-empty account name with force_signin false and MOA confirm false takes
        // the refresh path with no spinner; an empty name or either flag true shows the spinner
        // and forces registration.
        String accountName = SSOUtil.getCurrentAccount(getActivity().getApplicationContext());

        // Check for registered account from MAP using SSO service.
        if (!Util.isEmpty(accountName) && !forceSigninParameter && !mIsMOAConfirm) {
            Log.w(TAG, "Refreshing credentials");
            runBackgroundCredentialRefresh(accountName);
        } else {
            mProgressDialog.show();
            forceRegistration();
        }

        // Notify listeners that the sign in was initiated.
        mSigninEventBroadcaster.notifySignInInitiated(SSOSource.CENTRALSSO);
    }

    @Override
    public void onDestroy() {
        // Dismissed before the fragment is torn down so the spinner does not stay on screen after
        // a registration is cut short.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Syncs the account cookies in the background and then finishes with a successful result.
     * @param accountName the current account
     */
    private void runBackgroundCredentialRefresh(final String accountName) {
        // Captured on the UI thread so the worker uses this instance; getActivity can return null
        // once the fragment is detached.
        final Activity activity = getActivity();
        // Need a new thread so we don't block the UI thread
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks the worker until the cookie sync for the account finishes; only then is
                // the result posted back to the UI thread.
                AccountCookiesSyncManager.syncAndWait(activity, true, accountName);
                Platform.Factory.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the activity is already finishing, this path sets no result and
                        // sends no back press.
                        if (!activity.isFinishing()) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.onBackPressed();
                        }
                    }
                });
            }
        });
        // shutdown accepts no new tasks but lets the queued refresh run to the end, so the single
        // thread stops after it.
        executor.shutdown();
    }

    /**
     * Get, if possible, the MAP parameters for the UI screen to customize the
     * look and behavior of the login screen.
     */
    private static Bundle buildBundleParams(Context ctx) {
        // A fresh bundle on each call; forceRegistration layers further keys on top before handing
        // it to MAP.
        Bundle params = new Bundle();

        // 1. Get the domain
        params.putString("com.amazon.identity.ap.domain", CookieBridge.getMAPDomain(ctx));

        // 2. Set the "associated handle" parameters.
        String assoc = ThirdPartyLoginUtil.getAssociationHandle(ctx);
        // A null handle is left out, while the page id below is skipped when it is empty as well
        // as when it is null.
        if (assoc != null) {
            params.putString("com.amazon.identity.ap.assoc_handle", assoc);
        }

        // 3. Set page id if it is known
        String pageid = ThirdPartyLoginUtil.getPageId(ctx);
        if (!Util.isEmpty(pageid)) {
            params.putString("com.amazon.identity.ap.pageid", pageid);
        }

        // 4. Set progress bar state and position.
        params.putSerializable("progressbar_state",
                MAPAccountManager.AuthPortalActivityUIOptions.ProgressBarState.SPINNER_MEDIUM);
        params.putSerializable("progressbar_position",
                MAPAccountManager.AuthPortalActivityUIOptions.ScreenPosition.CENTER_CENTER);

        return params;
    }

    /**
     * Used when there is no usable stored account or the caller forces sign-in; the outcome
     * arrives asynchronously in ForceRegistrationCallback.
     */
    private void forceRegistration() {
        final MAPAccountManager mapAccountManager =
                SSOUtil.getMAPAccountManager(getActivity().getApplicationContext());

        // Let the SSO service know that the user initiated the registration from
        // the application.
        SSOUtil.setLoginTriggeredFromApplication(true);

        final Bundle params = buildBundleParams(getActivity().getApplicationContext());
        params.putBoolean("com.amazon.dcp.sso.AddAccount.options.AddAsSecondary", true);

        overrideAuthPolicyForMAP(params);
        if (mIsMOAConfirm) {
            // Added only when the MOA-confirm flag is set, taking the URL from the caller's
            // KEY_MOA_AUTH_URL argument.
            params.putString("resume_authentication_url", mArguments.getString("KEY_MOA_AUTH_URL"));
        }

        final SigninOption signinOption;
        if (mIsCreateNewAccount) {
            signinOption = SigninOption.WebviewCreateAccount;
        } else {
            signinOption = SigninOption.WebviewSignin;
        }

        mapAccountManager.registerAccountWithUI(
                getActivity(), signinOption, params, new ForceRegistrationCallback());
        // When enabled, the host is backed out right after the MAP UI is launched, and the
        // callback still handles the result later.
        if (FireOSUtil.forceSignInEnabled()) {
            getActivity().onBackPressed();
        }
    }

    @VisibleForTesting
    void overrideAuthPolicyForMAP(Bundle params) {
        // Case-insensitive, so "T1" or "t1" adds the DEFAULT account status policy; any other
        // treatment leaves params unchanged.
        boolean useDefaultAuthPolicy = "T1".equalsIgnoreCase(
                Weblabs.getWeblab(com.amazon.mShop.android.lib.R.id.ENABLE_DEFAULT_AUTH_POLICY).getTreatment());
        if (useDefaultAuthPolicy) {
            params.putParcelable("account_status_policy",
                    new AccountStatusPolicy(AccountStatusPolicy.Policy.DEFAULT));
        }
    }

    /**
     * Notify other components of MShop that user is signed in.
     * @param user the user that is signed in.
     */
    private void notifyUserSignin(User user) {
        // User.userSignedIn is handed to the platform's invokeLater instead of being called inline
        // from onSuccess.
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {
                User.userSignedIn(user);
            }
        });
    }

    /**
     * onError can forward to onSuccess, so onSuccess must work with an error bundle as well as a
     * success bundle.
     */
    class ForceRegistrationCallback implements Callback {
        @Override
        public void onError(final Bundle result) {
            // Read with getInt, so a missing key yields 0.
            final int errorCode = result.getInt("com.amazon.dcp.sso.ErrorCode");
            final String errorMessage =
                    result.getString("com.amazon.dcp.sso.ErrorMessage");
            mMAPRegistrationMetricLogger.recordCentralSSORegistrationErrorCode(errorCode, result);

            // A failed registration may still have added an account.
            if ((errorCode == MAPAccountManager.RegistrationError.REGISTER_FAILED.value()) &&
                    (result.getInt("errorCode") == 4)) {
                // Reached only for REGISTER_FAILED whose nested "errorCode" is 4; the outcome then
                // depends on whether MAP now reports a current account.
                final String accountName = SSOUtil.getCurrentAccount(
                        getActivity().getApplicationContext());
                if (Util.isEmpty(accountName)) {
                    // no account was added, so the sign in is treated as cancelled
                    SSOUtil.setLoginTriggeredFromApplication(false);
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().onBackPressed();
                } else {
                    // it's possible that the error code arrived but the account got added
                    onSuccess(result);
                }
            } else if (errorCode == MAPAccountManager.RegistrationError.ACCOUNT_ALREADY_EXISTS.value()) {
                // An existing account counts as a successful sign-in and takes the same
                // save-and-sync path.
                onSuccess(result);
            } else {
                // Every other error clears the app-triggered flag set in forceRegistration, shows
                // a toast and returns RESULT_CANCELED.
                SSOUtil.setLoginTriggeredFromApplication(false);
                BaseSSOLoginHelper.showErrorToast(getActivity(), errorCode, errorMessage);
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().onBackPressed();
            }
        }

        @Override
        public void onSuccess(Bundle result) {
            mMAPRegistrationMetricLogger.recordCentralSSORegistrationSuccess();
            long onSuccessStartTime = SystemClock.elapsedRealtime();
            if (SSOUtil.DEBUG) {
                Log.i(TAG, result.toString());
                Log.d(TAG, "In onSuccess:" + onSuccessStartTime);
            }

            // Takes the account from MAP rather than from result, so bundles forwarded from
            // onError work too.
            String accountName = SSOUtil.getCurrentAccount(getActivity().getApplicationContext());
            String customerName = SSOUtil.getFullNameFromCustomerAttribute(accountName);
            DirectedIdProvider.setCachedDirectedId(accountName);
            User newUser = new User(customerName);
            User.saveUser(newUser);
            SSOUtil.setPreviouslySeenAmazonAccount(
                    getActivity().getApplicationContext(), accountName);

            // Need to sync Cookies as internal authentication might have changed to
            // the newly registered account.
            AccountCookiesSyncManager.syncAndWait(
                    getActivity().getApplicationContext(), true, false, accountName);
            SSOUtil.ignoreOptOutSSOIfneeded();

            // Asynchronous: on success it updates the notification service's app info, and an
            // error is ignored without changing the sign-in result.
            CustomerInfo.refresh(new CustomerInfo.Callback() {
                @Override
                public void onSuccess() {
                    NotificationService notificationService = NotificationService.Factory.createNotificationService();
                    notificationService.updateAppInfo(getActivity().getApplicationContext(),
                            NotificationUtil.createDefaultNotificationServiceUpdateCallback());
                }

                @Override
                public void onError() { }
            });

            // The result is set before backing out, and listeners are notified only afterwards.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().onBackPressed();
            notifyUserSignin(newUser);

            if (SSOUtil.DEBUG) {
                long onSuccessEndTime = SystemClock.elapsedRealtime();
                Log.d(TAG, "Out of onSuccess at:" + onSuccessEndTime);
                Log.d(TAG, "onSuccess duration = " + (onSuccessEndTime - onSuccessStartTime));
            }

            // Absent keys give false and null, as in bundles forwarded from onError, and the
            // constant-first equals avoids dereferencing null. Example: newaccount true with
            // claim_type "MobileNumber" opens the interstitial, while any other claim type does
            // not.
            boolean isNewAccountCreation = result.getBoolean("com.amazon.identity.auth.device.accountManager.newaccount");
            String newAccountType = result.getString("claim_type");
            boolean isMobileOnlyAccountCreation = NEW_ACCOUNT_TYPE_MOBILE.equals(newAccountType);

            if (SSOUtil.DEBUG) {
                Log.d(TAG, "isNewAccountCreation: " + Boolean.toString(isNewAccountCreation));
                Log.d(TAG, "isMobileOnlyAccountCreation" + Boolean.toString(isMobileOnlyAccountCreation));
            }

            if (isNewAccountCreation && isMobileOnlyAccountCreation) {
                ActivityUtils
                        .startMessageCenterInterstitialOnMoaCreationWebActivity(getActivity());
            }
        }
    }
}
