package com.amazon.mShop.web;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.core.MigrationActivity;
import com.amazon.mShop.error.LoadingWebResourceError;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.mShop.mash.urlrules.InvalidURLListener;
import com.amazon.mShop.net.NetworkAccessPolicy;
import com.amazon.mShop.net.NetworkAccessPolicyProvider;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.ActionBarMode;
import com.amazon.mobile.mash.navigate.ActionBarProvider;
import com.amazon.mobile.mash.navigate.FragmentMatchRule;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.mobile.mash.navigate.NavigationFailedException;
import com.amazon.mobile.mash.transition.ActivityTransitionEventListener;
import com.amazon.mobile.mash.transition.TransitionManager;
import com.amazon.platform.extension.weblab.Weblabs;

import org.apache.cordova.CordovaInterface;

/**
 * This activity is designed to replace MShopWebActivity as part of a refactor to add the capability
 * of converting web pages to use native UI elements.
 */
public class MShopWebMigrationActivity extends MigrationActivity implements InvalidURLListener, NetworkAccessPolicyProvider,
        AutoRefreshEventHandler, MShopWebContext, MShopWebMigrationContext, ActionBarProvider, ActivityTransitionEventListener {
    /** Tracks whether we are pending on sign-in result (for scenario such as launching the login dialog through API) */
    private boolean mPendingForSignResultTriggeredByShowLoginDialogAPI = false;

    /** The {@link FragmentStack} representing the current navigation */
    private FragmentStack mFragmentStack;

    /** Return to URL supplied on pending login. */
    private String mReturnToUrl;

    /**
     * Indicator on whether the top View of the FragmentStack is empty and triggers not popping the empty page after login succeed or cancelled,
     * so that the proper return/previous URL could be key on later and show by navigating.
     */
    private boolean mIsEmptyAwaitingReturnToUrl = false;
    @Override
    protected MShopWebMigrationFragment getTopFragment() {
        // Returns null until setFragmentStack runs. The cast assumes every fragment on the stack
        // is an MShopWebMigrationFragment.
        return mFragmentStack != null ? (MShopWebMigrationFragment) mFragmentStack.peekFragment() : null;
    }

    protected void setFragmentStack(FragmentStack stack) {
        if (stack == null) {
            throw new IllegalArgumentException("Fragment Stack cannot be null");
        }

        mFragmentStack = stack;
    }

    @Override
    public FragmentStack getFragmentStack() {
        return mFragmentStack;
    }

    @Deprecated
    @Override
    public MShopWebViewClient createWebViewClient(CordovaInterface cordval, MASHWebView webview) {
        MShopWebMigrationFragment fragment = getTopFragment();
        // Both arguments are ignored; the client comes from the top fragment, or is null when the
        // stack is empty.
        return fragment != null ? fragment.createWebViewClient() : null;
    }

    @Override
    public void onUnhandledGoback() {
        popView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // If we are finishing, there is no need to continue with this.
        if (isFinishing()) {
            Log.w("MShopWebActivity", "Activity is finishing, ignoring onNewIntent");
            return;
        }

        setIntent(intent);

        final boolean defaultKeepStackValue = "T1".equals(Weblab.MSHOP_DEFAULT_KEEP_HISTORY_STACK_TO_TRUE.getWeblab().getTreatmentAssignment());
        // An explicit KeepHistoryStack extra overrides the default set by the weblab.
        final boolean keepHistory = intent.getBooleanExtra("KeepHistoryStack", defaultKeepStackValue);

        final Bundle extras = getIntent().getExtras();
        MShopWebMigrationFragment fragment;
        // Nothing is pushed when the intent has no extras or no fragment could be created from
        // them.
        if (extras != null && (fragment = createFragment(extras)) != null) {
            // Check to see if we should keep the history stack
            if (!keepHistory && fragment != null) {
                // Without history, the fragment becomes the new root. Memory-cache matching uses
                // getMemoryCacheRule, which by default never matches.
                mFragmentStack.pushFragmentAsRoot(getMemoryCacheRule(fragment.getUrl()), fragment);
            } else if (fragment != null) {
                mFragmentStack.pushFragment(fragment);
            }
        }
    }

    /**
     * Subclasses overriding this isn't strictly necessary but allows for applications which
     * wish to disable memory caching to allow all URLs.
     *
     * @param url the url to get the FragmentMatchRule for.
     * @return the FragmentMatchRule
     */
    protected FragmentMatchRule getMemoryCacheRule(String url) {
        // NEVER_MATCH means no earlier fragment is reused from the memory cache.
        return FragmentMatchRule.NEVER_MATCH;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Make the window background white by default.
        if  (!TransitionManager.hasTransitionManager(getIntent())) {
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
        }

        // initLayout must run first, because initFragment pushes onto the fragment stack it sets
        // up.
        initLayout();
        initFragment();
    }

    @Override
    protected void onPause() {
        getViewAnimator().clearDisappearingChildren();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        popEmptyView();
    }

    @Override
    public MASHNavigationDelegate getNavigationDelegate() {
        MShopWebMigrationFragment fragment = getTopFragment();
        return fragment != null ? fragment.getNavigationDelegate() : null;
    }

    private void popEmptyView() {
        MShopWebMigrationFragment fragment = getTopFragment();
        if (fragment != null) {
            boolean isViewEmpty = fragment.shouldPopEmptyView();
            // An empty page is kept while a return URL is pending, so sign-in can navigate from it
            // instead of popping it.
            mIsEmptyAwaitingReturnToUrl = isViewEmpty && mReturnToUrl != null;

            if (isViewEmpty && !mIsEmptyAwaitingReturnToUrl) {
                WebUtils.popEmptyView(this);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Unlike other weblab checks here, the treatment is compared ignoring case.
        boolean isKeyEventWeblabInTreatment = "T1".equalsIgnoreCase(Weblabs.getWeblab(R.id.MSHOP_KEY_EVENT).getTreatment());
        return isKeyEventWeblabInTreatment ? dispatchKeyEventImpl(event) : dispatchKeyEventLegacy(event);
    }

    private boolean dispatchKeyEventImpl(KeyEvent event){
        // A blocked back press reports true, so it counts as consumed without reaching any view.
        boolean dispatched = true;
        // Swallow back presses while the fragment stack blocks user interaction.
        boolean blockUserInteraction = (KeyEvent.KEYCODE_BACK == event.getKeyCode() && mFragmentStack != null && mFragmentStack.isBlockingUserInteraction());
        if (!blockUserInteraction) {
            dispatched = super.dispatchKeyEvent(event);
        }
        return dispatched;
    }

    private boolean dispatchKeyEventLegacy(KeyEvent event){
        boolean dispatched = false;
        // Swallow back presses while the fragment stack blocks user interaction.
        boolean blockUserInteraction = (KeyEvent.KEYCODE_BACK == event.getKeyCode() && mFragmentStack != null && mFragmentStack.isBlockingUserInteraction());
        if (blockUserInteraction) {
            dispatched = true;
        } else {
            // Try to dispatch to the web view container first.
            // Fall back to dispatching to this activity if no web view container is present or
            // if the container did not consume the event.
            if (getCurrentView().findViewById(R.id.web_view_frame) != null && getWebViewContainer() != null) {
                dispatched = getWebViewContainer().dispatchKeyEvent(event);
            }

            if (!dispatched) {
                dispatched = super.dispatchKeyEvent(event);
            }
        }

        return dispatched;
    }

    private MShopWebViewContainer getWebViewContainer() {
        MShopWebMigrationFragment fragment = getTopFragment();
        return fragment != null ? fragment.getContainer() : null;
    }

    @Override
    public void userSuccessfullySignedIn() {
        // After a sign-in started by the login-dialog API, no return-URL navigation or layout
        // rebuild happens. Only the flag is reset.
        if (!mPendingForSignResultTriggeredByShowLoginDialogAPI) {
            if (!Util.isEmpty(mReturnToUrl)) {
                // Navigate to the return URL.
                Uri uri = Uri.parse(mReturnToUrl);
                Bundle args = MShopWebMigrationFragment.createArguments(NavigationParameters.get(uri));
                MShopWebMigrationFragment fragment = createFragment(args);
                // Replace the current page instead of pushing a new one when no navigation type is requested.
                if ("none".equals(uri.getQueryParameter("app-nav-type"))) {
                    try {
                        mFragmentStack.replace(fragment);
                    } catch (NavigationFailedException e) {
                        Log.e("MShopWebActivity", "Failed to navigate", e);
                    }
                } else {
                    mFragmentStack.pushFragment(fragment);
                }
                mReturnToUrl = null;
            } else {
                // Create a new view to show now that the user is signed in.
                recreateLayout();
            }
        }

        // The flag is reset before super runs, whichever path was taken above.
        resetPendingForSignResultTriggeredByShowLoginDialogAPI();
        super.userSuccessfullySignedIn();
    }

    @Override
    public void userCancelledSignIn() {
        resetPendingForSignResultTriggeredByShowLoginDialogAPI();

        // On cancel, the empty placeholder is popped only when a return URL was pending.
        if (!Util.isEmpty(mReturnToUrl)) {
            // Pop the empty view off and reset our return url.
            WebUtils.popEmptyView(this);
            mReturnToUrl = null;
        }

        super.userCancelledSignIn();
    }

    private void resetPendingForSignResultTriggeredByShowLoginDialogAPI() {
        if (mPendingForSignResultTriggeredByShowLoginDialogAPI) {
            mPendingForSignResultTriggeredByShowLoginDialogAPI = false;
        }
    }

    @Override
    public void launchUrl(String url, NavigationOrigin origin) {
        final MShopWebMigrationFragment newFragment = MShopWebMigrationFragment.newInstance(url);
        getFragmentStack().pushFragment(newFragment);
    }

    protected MShopWebMigrationFragment createFragment(Bundle extras) {
        return MShopWebMigrationFragment.newInstance(extras);
    }

    protected void initLayout() {
        initFragmentStack(ActivityUtils.getFragmentStackFromLayout(this));

        if (TransitionManager.hasTransitionManager(getIntent())) {
            // The second argument is true only when no transition manager came with the intent.
            pushView(mFragmentStack, false);
        } else {
            pushView(mFragmentStack, true);
        }
    }

    protected void initFragmentStack(final FragmentStack fragmentStack) {
        setFragmentStack(fragmentStack);
        ActivityUtils.initFragmentStack(fragmentStack, this);
        fragmentStack.setActionBarProvider(this);
    }

    protected void initFragment() {
        final MShopWebMigrationFragment newFragment = createFragment(getIntent().getExtras());

        mFragmentStack.pushFragment(newFragment);
    }

    @Deprecated
    @Override
    public MShopWebView getWebView() {
        MShopWebMigrationFragment fragment = getTopFragment();
        return fragment != null ? fragment.getWebView() : null;
    }

    @Deprecated
    @Override
    public String getUrl() {
        MShopWebMigrationFragment fragment = getTopFragment();
        if (fragment != null) {
            return fragment.getUrl();
        } else {
            // If our fragment is null, but we have an intent, make sure that
            // we send back whatever the intent was originally told to load.
            Bundle args = getIntent().getExtras();
            // Without a top fragment, the URL comes from the intent: target URI first, then the
            // raw URL argument, else null.
            if (args == null) {
                return null;
            } else {
                NavigationParameters parameters = MShopWebMigrationFragment.getNavigationParameters(args);
                if (parameters == null) {
                    return MShopWebMigrationFragment.getUrlParameter(args);
                } else {
                    return parameters.getTargetUri().toString();
                }
            }
        }
    }

    @Override
    public void refresh() {
        MShopWebMigrationFragment fragment = getTopFragment();
        if (fragment != null) {
            fragment.refresh();
        }
    }

    private void recreateLayout() {
        // Replace the top fragment with a fresh one for the original intent.
        final MShopWebMigrationFragment newFragment = createFragment(getIntent().getExtras());
        try {
            mFragmentStack.replace(newFragment);
        } catch (NavigationFailedException e) {
            Log.e("MShopWebActivity", "Failed to navigate", e);
        }
    }

    @Override
    public void setReturnToUrl(String returnToUrl) {
        this.mReturnToUrl = returnToUrl;
    }

    @Override
    public void pendingForSignResultTriggeredByShowLoginDialogAPI() {
        mPendingForSignResultTriggeredByShowLoginDialogAPI = true;
    }

    @Override
    public boolean isEmptyAwaitingReturnToUrl() {
        return mIsEmptyAwaitingReturnToUrl;
    }

    @Override
    public void onActionBarModeChanged(ActionBarMode mode) {
        ActionBarHelper.setActionBarMode(this,mode);
    }

    @Override
    public ActionBarMode getCurrentActionBarMode() {
        return ActionBarHelper.getCurrentActionBarMode(this);
    }

    @Override
    public void onTransitionStart(TransitionManager transitionManager) {
        MShopWebMigrationFragment fragment = getTopFragment();
        if (fragment != null) {
            fragment.onTransitionStart(transitionManager);
        }
    }

    @Override
    public NetworkAccessPolicy getNetworkAccessPolicy() {
        MShopWebMigrationFragment fragment = getTopFragment();
        // With no fragment on the stack, all network access is allowed.
        return fragment != null ? fragment.getNetworkAccessPolicy() : NetworkAccessPolicy.ALLOW_ALL;
    }

    @Override
    public void onInvalidURLError(LoadingWebResourceError error) {
        MShopWebMigrationFragment fragment = getTopFragment();
        if (fragment != null) {
            fragment.onInvalidURLError(error);
        }
    }

    @Override
    public void onUnrecoverableError(int errCode) {
        MShopWebMigrationFragment fragment = getTopFragment();
        if (fragment != null) {
            fragment.onUnrecoverableError(errCode);
        }
    }

    /**
     * @return The web fragment on top of the activity's stack, or null.
     */
    @Override
    public MShopWebMigrationFragment getFragment() {
        return getTopFragment();
    }
}
