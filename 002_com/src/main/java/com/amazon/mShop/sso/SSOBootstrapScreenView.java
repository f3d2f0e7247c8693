/*
 * Builds the bootstrap sign-in screen in its constructor and at once asks the device's sign-in
 * service to bootstrap single sign-on, showing only a spinner and a welcome line until the answer
 * arrives. Both service callbacks move to the UI thread. They then either fill in the greeting,
 * the consent text and two buttons, or send the customer to the usual sign-in prompt and finish
 * the activity. Continue registers the account with the bootstrap code while that code is still
 * valid and restarts the app on success; the other button starts a forced ordinary sign-in. One
 * metric logger records each step.
 */
package com.amazon.mShop.sso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.RegistrationType;
import com.amazon.mShop.sso.bootstrap.BootstrapSsoCallback;
import com.amazon.mShop.sso.bootstrap.MAPBootstrapSSOMetricLogger;
import com.amazon.mShop.util.AppUtils;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

/**
 * The bootstrap screen of SSOBootstrapScreenActivity: it offers the customer to sign in with the
 * account that the device's sign-in service holds, or to sign in with a different account. It
 * does what SSOBootstrapScreenMigrationView does for a fragment.
 */
public class SSOBootstrapScreenView extends ScrollView {

    /**
     * getString prepends this to a short name such as sso_welcome_inform before asking the
     * marketplace resources service.
     */
    private static final String STRING_PREFIX = "com.amazon.mShop.android.lib:string/";

    /**
     * Set in the constructor before any text is looked up; getString depends on it.
     */
    MarketplaceResources mMarketplaceResources;

    private final Activity mActivity;
    private final BaseSSOLoginHelper mSsoLoginHelper;
    private final MAPAccountManager mAccountManager;
    private final MAPBootstrapSSOMetricLogger mMAPBootstrapSSOMetricLogger = new MAPBootstrapSSOMetricLogger();
    private final TextView mWelcomeUser;
    private final TextView mExplicitAccept;
    private final ProgressBar mSSOLoadingProgress;
    private final Button mSSOContinueButton;
    private final Button mUseDifferentAccount;
    private ProgressDialog mProgressDialog;

    public SSOBootstrapScreenView(final Activity activity) {
        super(activity);
        mActivity = activity;
        mMarketplaceResources = ShopKitProvider.getService(MarketplaceResources.class);
        LayoutInflater.from(activity).inflate(com.amazon.mShop.android.lib.R.layout.sso_bootstrap_screen, this, true);
        // The impression is counted as soon as the layout exists, before the bootstrap answer
        // arrives.
        mMAPBootstrapSSOMetricLogger.recordInterstitialImpression();

        mAccountManager = SSOUtil.getMAPAccountManager(activity.getApplicationContext());
        mSsoLoginHelper = BaseSSOLoginHelper.newInstance(activity);

        mWelcomeUser = (TextView) findViewById(com.amazon.mShop.android.lib.R.id.sso_welcome);
        mExplicitAccept = (TextView) findViewById(com.amazon.mShop.android.lib.R.id.sso_explicit_accept);
        mSSOLoadingProgress = (ProgressBar) findViewById(com.amazon.mShop.android.lib.R.id.sso_loading);
        mSSOContinueButton = (Button) findViewById(com.amazon.mShop.android.lib.R.id.sso_continue);
        mUseDifferentAccount = (Button) findViewById(com.amazon.mShop.android.lib.R.id.sso_use_different_account);

        // Until the device's account is known only the spinner and the welcome text show.
        mWelcomeUser.setText(getString("sso_welcome_inform"));
        mSSOLoadingProgress.setVisibility(View.VISIBLE);
        mSSOContinueButton.setVisibility(View.GONE);
        mExplicitAccept.setVisibility(View.GONE);
        mUseDifferentAccount.setVisibility(View.GONE);

        // Views may be touched only on the UI thread, so each callback posts its work with
        // runOnUiThread, which runs it at once when already on that thread.
        mAccountManager.bootStrapSSO(new BootstrapSsoCallback(mMAPBootstrapSSOMetricLogger) {
            @Override
            public void onBootstrappedWithAccount(final String customerName, final Bundle bootstrapAuthBundle,
                    final long ssoCodeExpiresInNS) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateView(customerName, bootstrapAuthBundle, ssoCodeExpiresInNS);
                    }
                });
            }

            @Override
            public void onSsoUnsuccessful() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Qualified so the view's own onError runs, not any same-named method of
                        // the enclosing callback class.
                        SSOBootstrapScreenView.this.onError();
                    }
                });
            }
        });
    }

    private String getString(final String name, final Object... formatArgs) {
        return mMarketplaceResources.getString(STRING_PREFIX + name, formatArgs);
    }

    private void populateView(final String customerName, final Bundle ssoBundle, final long expirationTimeInNano) {
        // Called as soon as an account arrives, before any button is tapped.
        SSOUtil.skipBootstrapSSOScreen();

        mSSOLoadingProgress.setVisibility(View.GONE);
        mWelcomeUser.setText(getString("sso_welcome_greeting", customerName));
        mExplicitAccept.setText(Html.fromHtml(getString("sso_explicit_accept_text")));
        // The consent text is parsed as HTML, and LinkMovementMethod makes its links respond to
        // taps.
        mExplicitAccept.setMovementMethod(LinkMovementMethod.getInstance());
        mExplicitAccept.setVisibility(View.VISIBLE);

        mSSOContinueButton.setText(getString("sso_continue_greeting", customerName));
        // The expiry is compared with System.nanoTime(), so it must be a deadline on that clock:
        // with a deadline of 5,000,000,000, a tap at 4,900,000,000 registers, and a tap at
        // 5,000,000,000 or later goes to onError.
        mSSOContinueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The device's sign-in code is good only until it expires; after that the customer
                // signs in as usual.
                if (System.nanoTime() < expirationTimeInNano) {
                    // The dialog is made on the first valid tap and reused afterwards. After a
                    // registration error other than an existing account it is dismissed but the
                    // screen stays, so Continue can be tapped again.
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(mActivity);
                        mProgressDialog.setCancelable(false);
                    }
                    mProgressDialog.show();
                    mMAPBootstrapSSOMetricLogger.recordContinueButton();
                    registerWithBootstrapSSOCode(ssoBundle);
                } else {
                    mMAPBootstrapSSOMetricLogger.recordMapBootstrapInfoExpired();
                    onError();
                }
            }
        });
        mSSOContinueButton.setVisibility(View.VISIBLE);

        mUseDifferentAccount.setText(getString("sso_use_different_account_short"));
        mUseDifferentAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                mMAPBootstrapSSOMetricLogger.recordDifferentAccountButton();
                // The bootstrap activity finishes before the forced sign-in starts, so leaving
                // that sign-in doesn't come back here.
                mActivity.finish();
                final Intent intent = DistributedSSOLoginMigrationActivity.createIntent(mActivity);
                intent.putExtra(DistributedSSOLoginFragment.FORCE_SIGNIN, true);
                mActivity.startActivity(intent);
            }
        });
        mUseDifferentAccount.setVisibility(View.VISIBLE);
    }

    /**
     * The device's account can't be used: the customer gets the sign-in prompt instead.
     */
    private void onError() {
        SSOUtil.handleSigninPrompt(mActivity);
        dismissProgressDialog();
        mActivity.finish();
    }

    private void registerWithBootstrapSSOCode(final Bundle bootstrapResultBundle) {
        SSOUtil.setLoginTriggeredFromApplication(true);
        final Bundle options = mSsoLoginHelper.getAuthOptionsParamBundle();
        // putAll overwrites, so a key present in both bundles takes the bootstrap value.
        options.putAll(bootstrapResultBundle);
        // The session cookie is captured for BaseSSOLoginHelper.onSuccess to compare.
        // captureLoginInfoState isn't called, so the account before sign-in stays null there and
        // any account found makes it fetch cookies.
        mSsoLoginHelper.captureCurrentCookieState();
        mAccountManager.registerAccount(RegistrationType.WITH_SSO_CODE, options, new Callback() {
            @Override
            public void onError(final Bundle result) {
                final int errorCode = result.getInt("com.amazon.dcp.sso.ErrorCode");
                mMAPBootstrapSSOMetricLogger.recordInterstitialSignINFailure(errorCode, result);
                // An account that already exists is the customer's: they are signed in.
                if (errorCode == MAPAccountManager.RegistrationError.ACCOUNT_ALREADY_EXISTS.value()) {
                    // The error bundle stands in as the result: the helper reads its account key,
                    // or else the current account.
                    onSuccess(result);
                } else {
                    mSsoLoginHelper.onError(result);
                    dismissProgressDialog();
                }
            }

            @Override
            public void onSuccess(final Bundle result) {
                mMAPBootstrapSSOMetricLogger.recordInterstitialSignINSuccess();
                mSsoLoginHelper.onSuccess(result);
                dismissProgressDialog();
                // The restart comes last, after the helper has cached the account and the dialog
                // is gone.
                AppUtils.restartApp();
            }
        });
    }

    private void dismissProgressDialog() {
        // Null when no valid Continue tap has happened yet, as on bootstrap failure or an expired
        // code.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
