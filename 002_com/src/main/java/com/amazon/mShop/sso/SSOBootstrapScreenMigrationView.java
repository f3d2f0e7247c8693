/*
 * Shows a screen that offers to sign the user in with an account found through bootstrap SSO. The
 * constructor inflates the layout and shows a spinner in place of the continue, terms and
 * different-account controls. It then asks MAPAccountManager to bootstrap, and the callback moves
 * to the main thread to either fill in the view or fall back to the regular sign-in prompt.
 * Continue registers with the SSO bundle while that result is unexpired, and success or an
 * already-existing account restarts the app. The different-account button finishes the activity
 * and navigates to a forced login.
 */
package com.amazon.mShop.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.RegistrationType;
import com.amazon.identity.mobi.authenticator.helper.ThreadUtils;
import com.amazon.mShop.AmazonProgressDialog;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.sso.bootstrap.BootstrapSsoCallback;
import com.amazon.mShop.sso.bootstrap.MAPBootstrapSSOMetricLogger;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.util.BitmapUtil;
import com.amazon.mShop.util.OnLinkClickListener;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.TextUtils;
import com.amazon.mShop.util.Util;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

/**
 * View offering the user to sign in with the account obtained through
 * bootstrap SSO, or to sign in with a different account.
 */
public class SSOBootstrapScreenMigrationView extends ScrollView {
    private final Button mSSOContinueButton;
    private final TextView mWelcomeUser;
    private final TextView mExplicitAccept;
    private final Activity mActivity;
    private final BaseSSOLoginHelper mSsoLoginHelper;
    private final MAPAccountManager mAccountManager;
    private final ProgressBar mSSOLoadingProgress;
    private final Button mUseDifferentAccount;
    /**
     * Created on the first Continue tap and reused on later taps; it stays null until then, which
     * is why dismissProgressDialog checks for null.
     */
    private AmazonProgressDialog mProgressDialog;
    private final MAPRegistrationMetricLogger mMAPRegistrationMetricLogger =
            new MAPRegistrationMetricLogger();
    private final MAPBootstrapSSOMetricLogger mMAPBootstrapSSOMetricLogger =
            new MAPBootstrapSSOMetricLogger();
    private ImageView mSsoSplashLogo;
    private Fragment mFragment;

    /**
     * The fragment must already be attached, since getActivity() is dereferenced for the
     * application context, and all work, including the bootstrap request, starts from this
     * constructor.
     */
    public SSOBootstrapScreenMigrationView(Fragment fragment) {
        super(fragment.getContext());
        mFragment = fragment;
        final Activity activity = fragment.getActivity();
        mActivity = activity;
        // Inflated against this view for layout params but not attached, then added by hand so the
        // ScrollView holds the single direct child it allows.
        final ViewGroup viewGroup =(ViewGroup) LayoutInflater.from(activity)
                .inflate(com.amazon.mShop.android.lib.R.layout.sso_bootstrap_screen, this,false);
        addView(viewGroup);
        // The impression is recorded as soon as the view is built, before bootstrap has produced
        // any account.
        mMAPBootstrapSSOMetricLogger.recordInterstitialImpression();

        mAccountManager = SSOUtil.getMAPAccountManager(activity.getApplicationContext());
        mSsoLoginHelper = BaseSSOLoginHelper.newInstance(activity);

        mSSOContinueButton = (Button) viewGroup.findViewById(com.amazon.mShop.android.lib.R.id.sso_continue);
        mExplicitAccept = (TextView) viewGroup.findViewById(com.amazon.mShop.android.lib.R.id.sso_explicit_accept);
        // mWelcomeUser and mUseDifferentAccount are looked up on this ScrollView rather than on
        // viewGroup; that only finds them because viewGroup was added as a child above.
        mWelcomeUser = (TextView) findViewById(com.amazon.mShop.android.lib.R.id.sso_welcome);
        mSSOLoadingProgress = (ProgressBar) viewGroup.findViewById(com.amazon.mShop.android.lib.R.id.sso_loading);

        mSsoSplashLogo = (ImageView) viewGroup.findViewById(com.amazon.mShop.android.lib.R.id.sso_splash_logo);
        BitmapUtil.setImageDrawable(mSsoSplashLogo,
                ShopKitProvider.getService(MarketplaceResources.class).getDrawable(
                        "com.amazon.mShop.android.lib:drawable/sso_amazon_logo", null));

        // Until bootstrap answers, only the logo, spinner, generic welcome text and blurb are
        // visible; populateView reveals the hidden controls, while onError finishes the activity
        // instead.
        mSSOContinueButton.setVisibility(View.GONE);
        mExplicitAccept.setVisibility(View.GONE);
        mWelcomeUser.setText(ResourcesUtils.getMarketplaceSpecificString(
                "com.amazon.mShop.android.lib:string/sso_welcome_inform"));
        mSSOLoadingProgress.setVisibility(View.VISIBLE);
        final TextView welcomeBlurb = (TextView) viewGroup.findViewById(com.amazon.mShop.android.lib.R.id.sso_welcome_blurb);
        welcomeBlurb.setText(ResourcesUtils.getMarketplaceSpecificString(
                "com.amazon.mShop.android.lib:string/sso_welcome_blurb"));
        mUseDifferentAccount = (Button) findViewById(com.amazon.mShop.android.lib.R.id.sso_use_different_account);
        mUseDifferentAccount.setVisibility(View.GONE);
        // Called last, after every final field is assigned, because the callbacks later read these
        // views and managers.
        callBootstrapSSO();
    }

    /**
     * BootstrapSsoCallback receives the bootstrap metric logger; each override posts its work
     * through ThreadUtils.runOnMainThread before any view is touched.
     */
    private void callBootstrapSSO() {
        mAccountManager.bootStrapSSO(new BootstrapSsoCallback(mMAPBootstrapSSOMetricLogger) {
            @Override
            public void onBootstrappedWithAccount(final String accountName,
                                                  final Bundle ssoParams,
                                                  final long expirationInNanos) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        populateView(accountName, ssoParams, expirationInNanos);
                    }
                });
            }

            @Override
            public void onSsoUnsuccessful() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SSOBootstrapScreenMigrationView.this.onError();
                    }
                });
            }
        });
    }

    /**
     * Switches the screen from loading to the offer and wires both buttons. expirationTimeInNano
     * is compared against System.nanoTime(), so it is a point on that clock, not a duration.
     */
    private void populateView(final String namePassedIn,
                              final Bundle ssoBundle, final long expirationTimeInNano) {

        SSOUtil.skipBootstrapSSOScreen();

        final String welcomeUserText = ResourcesUtils.getMarketplaceSpecificString(
                "com.amazon.mShop.android.lib:string/sso_welcome_greeting", namePassedIn);

        mSSOLoadingProgress.setVisibility(View.GONE);
        mWelcomeUser.setText(welcomeUserText);
        mSSOContinueButton.setText(ResourcesUtils.getMarketplaceSpecificString(
                "com.amazon.mShop.android.lib:string/sso_continue_greeting", namePassedIn));
        mSSOContinueButton.setVisibility(View.VISIBLE);

        // Set explicit accept text
        final String expAcceptTextTerms = ResourcesUtils.getMarketplaceSpecificString(
                "com.amazon.mShop.android.lib:string/sso_terms_conditions_text");
        final String expAcceptText = ResourcesUtils.getMarketplaceSpecificString
                ("com.amazon.mShop.android.lib:string/sso_explicit_accept_text");

        final OnLinkClickListener onLinkClickListener = new OnLinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                recordLinkClickMetrics(url);
            }
        };

        // The terms-and-conditions string wins when it is non-empty; otherwise the generic
        // explicit-accept string is used, and the chosen text is parsed as HTML whose links report
        // each clicked URL to recordLinkClickMetrics.
        final String explicitAcceptText = Util.isEmpty(expAcceptTextTerms) ? expAcceptText : expAcceptTextTerms;
        final Spanned htmlSequence = TextUtils.fromHtmlToSpannedUsingEmbeddedBrowserAsModal(explicitAcceptText, onLinkClickListener);
        mExplicitAccept.setText(htmlSequence);
        // LinkMovementMethod is what lets the link spans in this TextView respond to taps.
        mExplicitAccept.setMovementMethod(LinkMovementMethod.getInstance());
        mExplicitAccept.setVisibility(View.VISIBLE);
        mSSOContinueButton.setOnClickListener(new OnClickListener() {

            // Example: with an expiration of T, a tap at nanoTime T-1 shows the dialog and starts
            // registration, while a tap at T or later records the expiry metric and falls back
            // through onError.
            @Override
            public void onClick(View v) {
                // if SSO info hasn't expired, then make register call. Else fall back to normal login.
                if (System.nanoTime() < expirationTimeInNano) {
                    if (mProgressDialog == null) {
                        mProgressDialog = new AmazonProgressDialog(mActivity);
                        mProgressDialog.setCancelable(false);
                    }
                    // Non-cancelable, so it is closed only through dismissProgressDialog, reached
                    // from onError or RegisterAccountCallback.
                    mProgressDialog.show();

                    mMAPBootstrapSSOMetricLogger.recordContinueButton();
                    registerWithBootstrapSSOCode(ssoBundle);
                } else {
                    mMAPBootstrapSSOMetricLogger.recordMapBootstrapInfoExpired();
                    onError();
                }
            }
        });

        mUseDifferentAccount.setText(ResourcesUtils.getMarketplaceSpecificString(
                "com.amazon.mShop.android.lib:string/sso_use_different_account_short"));
        mUseDifferentAccount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finish activity now.
                ActivityUtils.finishActivity(mActivity);

                // The activity is already finished here, yet mActivity is still used below as the
                // context for createIntent and navigation.
                mMAPBootstrapSSOMetricLogger.recordDifferentAccountButton();
                // Force sign in with a different account
                final Intent intent = DistributedSSOLoginMigrationActivity.createIntent(mActivity);
                // The login intent carries force_signin=true, and NavigationService gets it
                // together with a fragment generator and the
                // DISTRIBUTED_SSO_LOGIN_ACTIVITY_MIGRATION id.
                intent.putExtra("force_signin", true);

                final FragmentGenerator fragmentGenerator =
                        new DistributedSSOLoginFragmentGenerator(false, true, false,
                                null, null);
                ShopKitProvider.getService(NavigationService.class).navigate(
                        mActivity,
                        intent,
                        fragmentGenerator,
                        new int[]{com.amazon.mShop.android.lib.R.id.DISTRIBUTED_SSO_LOGIN_ACTIVITY_MIGRATION});
            }
        });

        mUseDifferentAccount.setVisibility(View.VISIBLE);
    }

    /**
     * Shared fallback for a failed bootstrap and for expired bootstrap data: it hands the user to
     * the regular sign-in prompt, closes any dialog left from a Continue tap, and finishes the
     * activity.
     */
    private void onError() {
        SSOUtil.handleSigninPrompt(mActivity);
        dismissProgressDialog();
        ActivityUtils.finishActivity(mActivity);
    }

    /**
     * options starts from the helper's auth option bundle and putAll overlays the bootstrap
     * result, so a key present in both takes the bootstrap value; the app-triggered flag and
     * cookie capture both happen before registerAccount is issued.
     */
    private void registerWithBootstrapSSOCode(Bundle bootstrapResultBundle) {
        SSOUtil.setLoginTriggeredFromApplication(true);
        final Bundle options = mSsoLoginHelper.getAuthOptionsParamBundle();
        options.putAll(bootstrapResultBundle);
        mSsoLoginHelper.captureCurrentCookieState();
        mAccountManager.registerAccount(RegistrationType.WITH_SSO_CODE,
                options, new RegisterAccountCallback());
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Handles the outcome of registerAccount. Error paths other than an existing account leave
     * this screen up with its listeners intact, so Continue can be tapped again.
     */
    class RegisterAccountCallback implements Callback {
        @Override
        public void onError(Bundle bundle) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without an error code is
            // logged and compared as code 0.
            final int errorCode = bundle.getInt("com.amazon.dcp.sso.ErrorCode");
            mMAPRegistrationMetricLogger.recordBootstrapSSORegistrationErrorCode(errorCode, bundle);
            mMAPBootstrapSSOMetricLogger.recordInterstitialSignINFailure(errorCode, bundle);
            // if account already exists, then sign in the user.
            if (errorCode == MAPAccountManager.RegistrationError.ACCOUNT_ALREADY_EXISTS.value()) {
                // Both failure metrics are already recorded above, so this path logs a failure and
                // then a success for the same registration.
                onSuccess(bundle);
            } else {
                mSsoLoginHelper.onError(bundle);
                dismissProgressDialog();
            }
        }

        @Override
        public void onSuccess(Bundle data) {
            mMAPBootstrapSSOMetricLogger.recordInterstitialSignINSuccess();
            mSsoLoginHelper.onSuccess(data);
            mMAPRegistrationMetricLogger.recordBootstrapSSORegistrationSuccess();
            dismissProgressDialog();
            // Success ends in an app restart instead of finishing the activity as onError does.
            AppUtils.restartApp();
        }
    }

    /**
     * Matching is by substring: a URL containing tag=condition counts as a conditions-of-use
     * click, one containing tag=privacy as a privacy-notice click, the first check wins if both
     * appear, and other links record nothing.
     */
    private void recordLinkClickMetrics(String href) {
        if (href.contains("tag=condition")) {
            mMAPBootstrapSSOMetricLogger.recordConditionsOfUse();
        } else if (href.contains("tag=privacy")) {
            mMAPBootstrapSSOMetricLogger.recordClickOnPrivacyNotice();
        }
    }

}
