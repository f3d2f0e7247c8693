/*
 * Runs a MAP sign-in as soon as the fragment is created, choosing between a full web sign-in or
 * registration and a webview confirmation of the current account. onCreate builds the SSO helper,
 * then distributeLogin picks the path, and both paths take their options from
 * getRegistrationOptions. The two inner callbacks record metrics and handle the MAP outcome, and
 * their success handlers set RESULT_OK and leave through onBackPressed. When MAP reports that
 * third-party authentication is required, a local broadcast receiver is registered. A matching
 * broadcast replaces the fragment arguments with its extras and reruns distributeLogin. The
 * receiver stays registered until onDestroy.
 */
package com.amazon.mShop.sso;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.SigninOption;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.rendering.MShopBaseFragment;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.Util;
import com.amazon.platform.extension.weblab.Weblabs;

public class DistributedSSOLoginFragment extends MShopBaseFragment {
    public static final String TAG = DistributedSSOLoginFragment.class.getSimpleName();

    public static final String FORCE_SIGNIN = "force_signin";

    public static final String THIRD_PARTY_LOGIN_BROADCAST_NAME = "com.mShop.amazon.thirdPartyLogin";
    /**
     * Set only by registerThirdPartyCallbackBroadcast and cleared by
     * unregisterThirdPartyCallbackBroadcast, so repeated 3P errors register the receiver once.
     */
    private boolean mIsRegisterThirdPartyLoginBroadCast = false;

    private final MAPRegistrationMetricLogger mMAPRegistrationMetricLogger = new MAPRegistrationMetricLogger();
    private final SignInEventBroadcaster mSigninEventBroadcaster = SignInEventBroadcaster.getInstance();

    /**
     * Creates a new instance of the DistributedSSOLoginFragment.
     * @param args fragment arguments
     * @return DistributedSSOLoginFragment instance
     */
    public static DistributedSSOLoginFragment newInstance(final Bundle args) {
        // The arguments are read directly by distributeLogin and getRegistrationOptions, so the
        // fragment expects a non-null bundle here.
        DistributedSSOLoginFragment fragment = new DistributedSSOLoginFragment();
        // A copy of its own: the third-party receiver replaces the arguments' content in place.
        fragment.setArguments(args == null ? null : new Bundle(args));
        return fragment;
    }

    private BaseSSOLoginHelper mSsoLoginHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before distributeLogin, which uses the helper to capture login state and to
        // build the base options.
        this.mSsoLoginHelper = BaseSSOLoginHelper.newInstance(getActivity());

        // Sign-in starts on creation, not on user action; the initiated event is sent only after
        // the MAP call has been issued.
        distributeLogin();

        mSigninEventBroadcaster.notifySignInInitiated(SSOSource.DISTRIBUTEDSSO);
    }

    /**
     * Starts from the helper's auth options bundle and adds to it the spinner UI keys, the
     * optional pre-population flag and the weblab-gated associate handle.
     */
    private Bundle getRegistrationOptions() {
        Bundle registrationOptions = mSsoLoginHelper.getAuthOptionsParamBundle();

        // Customize the progress bar displayed
        registrationOptions.putSerializable("progressbar_state",
                MAPAccountManager.AuthPortalActivityUIOptions.ProgressBarState.SPINNER_MEDIUM);
        registrationOptions.putSerializable("progressbar_position",
                MAPAccountManager.AuthPortalActivityUIOptions.ScreenPosition.CENTER_CENTER);

        // The flag is copied only when true; an absent or false argument leaves the helper's
        // bundle unchanged.
        if (getArguments().getBoolean("disable_user_name_pre_population", false)) {
            registrationOptions.putBoolean("disable_user_name_pre_population", true);
        }

        overrideAuthPortalKeyRequestParams(registrationOptions);

        return registrationOptions;
    }

    /*
     * When the weblab is enabled, puts the override associate handle from the arguments
     * into the auth portal key request parameters.
     */
    @VisibleForTesting
    void overrideAuthPortalKeyRequestParams(final Bundle registrationOptions) {
        // Only the treatment "T1" turns this on, in any letter case, so "t1" enables it and any
        // other treatment leaves the options untouched.
        String weblabTreatment = Weblabs.getWeblab(com.amazon.mShop.android.lib.R.id.ENABLE_OVERRIDE_ASSOC_HANDLE).getTreatment();
        final boolean shouldEnableOverrideAssocHandle = "T1".equalsIgnoreCase(weblabTreatment);

        if (shouldEnableOverrideAssocHandle) {
            // An existing nested request-parameter bundle is reused so its keys are kept;
            // otherwise a new one is attached first, so the put below lands inside the options.
            Bundle keyRequestParams = registrationOptions.getBundle("com.amazon.identity.ap.request.parameters");
            if (keyRequestParams == null) {
                keyRequestParams = new Bundle();
                registrationOptions.putBundle("com.amazon.identity.ap.request.parameters", keyRequestParams);
            }

            String overrideAssocHandle = getArguments().getString("OVERRIDE_ASSOC_HANDLE");
            // The key name is resolved per marketplace; a missing or empty handle leaves the
            // nested bundle attached but without this key.
            if (!TextUtils.isEmpty(overrideAssocHandle)) {
                keyRequestParams.putString(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/map_auth_portal_option_associate_handle"), overrideAssocHandle);
            }
        }
    }

    private void confirmCredentials(final String account) {
        // Options carry the account id so MAP confirms that account's credentials rather than
        // registering a new one.
        final MAPAccountManager mapAccountManager = SSOUtil.getMAPAccountManager(getActivity().getApplicationContext());

        Bundle confOptions = getRegistrationOptions();
        confOptions.putString("com.amazon.dcp.sso.property.account.acctId", account);

        // The at-main cookie is read before the UI opens, so the callback can tell whether
        // confirmation changed it.
        final String prevAtMain = CookieBridge.getAtMainCookie(getActivity().getApplicationContext());
        mapAccountManager.authenticateAccountWithUI(getActivity(), SigninOption.WebviewConfirmCredentials, confOptions, new ConfirmCredentialsCallback(account, prevAtMain));
    }

    private void forceRegistration() {
        final MAPAccountManager mapAccountManager = SSOUtil.getMAPAccountManager(getActivity().getApplicationContext());

        // Set before the MAP call, so it already holds while registration runs.
        SSOUtil.setLoginTriggeredFromApplication(true);

        Bundle registrationOptions = getRegistrationOptions();

        // Taken before registerAccountWithUI, so it reflects the cookies from before the sign-in.
        mSsoLoginHelper.captureCurrentCookieState();
        // The helper's create-account choice selects the account-creation screen; otherwise the
        // plain sign-in screen is used.
        SigninOption signInOption = mSsoLoginHelper.isCreateNewAccount() ? SigninOption.WebviewCreateAccount : SigninOption.WebviewSignin;

        mapAccountManager.registerAccountWithUI(getActivity(), signInOption, registrationOptions, new ForceRegistrationCallback());
    }

    /**
     * Forced registration is chosen when there is no current account, force_signin is true, or the
     * helper reports an MOA confirmation; for example, account "A", no force flag and no MOA leads
     * to confirmCredentials("A"). The third-party receiver calls this again with the replaced
     * arguments.
     */
    protected void distributeLogin() {
        mSsoLoginHelper.captureLoginInfoState();

        boolean forceLogin = getArguments().getBoolean(FORCE_SIGNIN, false);
        String currentAccount = SSOUtil.getCurrentAccount(getActivity().getApplicationContext());
        if(Util.isEmpty(currentAccount) || forceLogin || mSsoLoginHelper.isMOAConfirmation()) {
            forceRegistration();
        } else {
            confirmCredentials(currentAccount);
        }
    }

    /**
     * A non-static inner class, so it works through the fragment's getActivity; it keeps the
     * account and the at-main value taken before confirmation.
     */
    class ConfirmCredentialsCallback implements Callback {
        private String account;
        private String prevAtMain;

        ConfirmCredentialsCallback(String account, String prevAtMain) {
            this.account = account;
            this.prevAtMain = prevAtMain;
        }

        @Override
        public void onSuccess(Bundle result) {
            // Record successful registration
            mMAPRegistrationMetricLogger.recordDistributedSSORegistrationSuccess();

            // Cache the directed id
            DirectedIdProvider.setCachedDirectedId(account);

            // Sync the cookies below 21, flush the cookie manager on 21+
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }

            // Get the latest at-main from CookieBridge
            String currAtMain = CookieBridge.getAtMainCookie(getActivity().getApplicationContext());

            // If the at-main is missing or did not change, the account cookies still need to be synced.
            if (Util.isEmpty(currAtMain) || currAtMain.equals(prevAtMain)) {
                // With prevAtMain "a", a current value "b" skips the sync and an unchanged "a" or
                // an empty value runs it; a null prevAtMain with a non-empty current value also
                // skips it.
                AccountCookiesSyncManager.syncAndWait(getActivity().getApplicationContext(), true, false, account);
            }

            // Refresh the customer info
            CustomerInfo.refresh();

            // Indicate that we have completed a sign in success
            getActivity().setResult(Activity.RESULT_OK);
            // The result is set before onBackPressed so it is already in place when the screen is
            // left.
            getActivity().onBackPressed();
        }

        @Override
        public void onError(Bundle result) {
            // If the key is absent, getInt yields 0, which then matches neither special case.
            final int errorCode = result.getInt("com.amazon.dcp.sso.ErrorCode");
            final String errorMessage = result.getString("com.amazon.dcp.sso.ErrorMessage");

            // Record error code
            mMAPRegistrationMetricLogger.recordDistributedSSORegistrationErrorCode(errorCode, result);

            if (errorCode == MAPAccountManager.RegistrationError.REQUIRED_3P_AUTHENTICATION.value()) {
                // The receiver is registered before dispatch so a broadcast sent by the
                // third-party flow is caught; the activity is left open on this path.
                registerThirdPartyCallbackBroadcast();
                // dispatch third party login by type
                mSsoLoginHelper.dispatchThirdPartyLoginByType(result);
            } else {
                // Display toast with error message for the user
                mSsoLoginHelper.showErrorToast(getActivity(), errorCode, errorMessage);

                // Indicate to the calling activity that we have failed
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * On success it defers to the helper, and on error it either treats an existing account as
     * success or hands the error to the helper.
     */
    class ForceRegistrationCallback implements Callback {
        @Override
        public void onSuccess(Bundle result) {
            // Record successful registration
            mMAPRegistrationMetricLogger.recordDistributedSSORegistrationSuccess();

            mSsoLoginHelper.onSuccess(result);

            // Indicate that we have completed a sign in
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().onBackPressed();
        }

        @Override
        public void onError(Bundle result) {
            int errorCode = result.getInt("com.amazon.dcp.sso.ErrorCode");

            //Record Error Code
            mMAPRegistrationMetricLogger.recordDistributedSSORegistrationErrorCode(errorCode, result);

            if (errorCode == MAPAccountManager.RegistrationError.ACCOUNT_ALREADY_EXISTS.value()) {
                // In this case an account that already exists for the user has been returned so we can proceed
                // as if it is a success
                onSuccess(result);
            }
            else {
                if (errorCode == MAPAccountManager.RegistrationError.REQUIRED_3P_AUTHENTICATION.value()) {
                    registerThirdPartyCallbackBroadcast();
                }

                // Unlike the confirm path, this path sets no activity result here; the helper's
                // onError handles every remaining error, including the 3P case after the receiver
                // is registered.
                mSsoLoginHelper.onError(result);
            }
        }
    }

    private void registerThirdPartyCallbackBroadcast() {
        if (!mIsRegisterThirdPartyLoginBroadCast) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(THIRD_PARTY_LOGIN_BROADCAST_NAME);
            // LocalBroadcastManager delivers only broadcasts sent within this app process.
            final LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getActivity());

            broadcaster.registerReceiver(mThirdPartyLoginReceiver, intentFilter);
            mIsRegisterThirdPartyLoginBroadCast = true;
        }
    }

    private void unregisterThirdPartyCallbackBroadcast() {
        if (mIsRegisterThirdPartyLoginBroadCast) {
            // The flag is cleared before unregistering, so it is already false if
            // unregisterReceiver throws; that IllegalArgumentException is logged and ignored.
            mIsRegisterThirdPartyLoginBroadCast = false;

            try {
                final LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getActivity());
                broadcaster.unregisterReceiver(mThirdPartyLoginReceiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "catch IllegalArgumentException!" + e);
            }
        }
    }

    private final BroadcastReceiver mThirdPartyLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (THIRD_PARTY_LOGIN_BROADCAST_NAME.equals(action)) {
                final Bundle extras = intent.getExtras();
                final Bundle args = getArguments();
                // The same arguments bundle is emptied and refilled, so earlier keys such as
                // force_signin survive only if the broadcast carries them again. Null extras leave
                // it empty, and distributeLogin then reads force_signin as false.
                args.clear();
                if (extras != null) {
                    args.putAll(extras);
                }
                // Reruns the full path decision, so the second attempt may be a confirmation or a
                // forced registration.
                distributeLogin();
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister the third party login receiver
        unregisterThirdPartyCallbackBroadcast();
    }
}
