/*
 * Shows the cart as a web page inside a fragment and decides when that page must reload. Creation
 * checks for a session cookie. Without one, the fragment shows a server error box whose button
 * returns home; with one, it may prompt for sign-in when launched from a public URL. It listens
 * for sign-in, native cart-change notices and navigation events and stores their effects in flags.
 * onShown consumes those flags to trigger at most one refresh per showing, and onDestroy removes
 * the listeners added in onCreate.
 */
package com.amazon.mShop.cart.web;

import android.os.Bundle;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.bottomTabs.NavigationEventAwareFragment;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.web.MShopWebMigrationFragment;
import com.amazon.mShop.web.NativeAppNotification;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

/**
 * Fragment for displaying Web cart
 */
public class WebCartFragment extends MShopWebMigrationFragment implements UserListener, ContentTypeProvider, NativeAppNotification.NativeCartSubscriber, NavigationEventAwareFragment {
    public static final String CART_CONTENT_TYPE = "WEB_CART";

    /**
     * Bundle key for the flag read back by isLaunchedFromPublicUrl.
     */
    private static final String LAUNCH_FROM_PUBLIC_URL = "Launch_From_Public_Url";

    /**
     * Guards against repeated refreshes on multiple sign-in notices; cleared on sign-out so the
     * next sign-in refreshes again.
     */
    private boolean mHaveRefreshedAfterLogin = false;
    private boolean mIsCartChanged =  false;
    /**
     * Set by the latest navigation event and consumed by onShown.
     */
    private boolean mIsForwardNavigation ;

    public static WebCartFragment newInstance(
                        @Nonnull NavigationParameters parameters,
                        boolean launchFromPublicUrl) {
        // Explicit check despite @Nonnull, since the annotation alone does not stop a null at run
        // time.
        Preconditions.checkArgument(parameters != null, "NavigationParameters cannot be null");
        Bundle bundle = new Bundle();
        bundle.putBoolean(LAUNCH_FROM_PUBLIC_URL, launchFromPublicUrl);
        WebCartFragment fragment = new WebCartFragment();
        // The public URL flag and navigation parameters are attached only when a session id exists
        // at creation time.
        if(fragment.isSessionIDSet()){
            fragment.setArguments(bundle, parameters);
        }
        return fragment;

    }

    private boolean isSessionIDSet(){
        // The session counts as set only when the session cookie value is non-empty.
        return !Util.isEmpty(CookieBridge.getCurrentSessionId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // we're reusing the same fragment for cart button
        // cart page will remain in memory even if the user logs out
        // so we need to know when the user logs in to refresh
        User.addUserListener(this);
        // The session is checked again here because it may have changed since newInstance ran.
        if(!isSessionIDSet()){
            handleEmptySession();
        } else {
            handleForceSignin();
        }
        NativeAppNotification.addNativeCartSubscriber(this);
    }

    public void handleEmptySession(){

        // The action button sends the user to the home activity and clears the error from this
        // fragment's container.
        AmazonErrorBox.AmazonErrorBoxActionListener actionListener = new AmazonErrorBox.AmazonErrorBoxActionListener() {
            @Override
            public void onActionButtonClick(int id) {
                ActivityUtils.startHomeActivity(getActivity());
                ((AmazonActivity)getActivity()).clearErrorOnView(getContainer());

            }
        };

        AmazonErrorUtils.reportMShopServerError(
                (AmazonActivity) getActivity(),
                actionListener,
                getContainer(),
                null,
                ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/ok"));
    }
    @Override
    public void onDestroy() {
        // Unregistering mirrors onCreate so User and NativeAppNotification stop calling back into
        // a destroyed fragment.
        User.removeUserListener(this);
        NativeAppNotification.removeNativeCartSubscriber(this);
        super.onDestroy();
    }

    @Override
    public void onShown() {
        // Read before super.onShown(), which may update it
        boolean isInitialLifecycle = isInitialLifeCycle();

        super.onShown();

        // Only refresh if this was not the initial lifecycle
        if (!isInitialLifecycle && (mIsCartChanged || mIsForwardNavigation)) {
            // A refresh that was already jump-started is not repeated; either way the marker and
            // both triggers are reset so the next showing starts clean.
            if (!isRefreshJumpStarted()) {
                refresh(true);
            }
            setRefreshJumpStarted(false);
            mIsCartChanged = false;
            mIsForwardNavigation = false;
        }
    }


    @Override
    public void userUpdated(User user) {
    }

    @Override
    public void userSignedIn(User user) {
        // The first sign-in notice reloads the page with the new user's cart; later notices are
        // ignored until userSignedOut resets the flag.
        if (!mHaveRefreshedAfterLogin) {
            refresh(true);
            mHaveRefreshedAfterLogin = true;
        }
    }

    @Override
    public void userSignedOut() {
        mHaveRefreshedAfterLogin = false;
    }

    private Boolean isLaunchedFromPublicUrl() {
        // Without arguments, as when no session existed at creation, this reads as not launched
        // from a public URL.
        return getArguments() != null && getArguments().getBoolean(LAUNCH_FROM_PUBLIC_URL, false);
    }

    private void handleForceSignin() {
        // Only public-URL launches force the sign-in prompt; other launches show the cart without
        // prompting.
        if (isLaunchedFromPublicUrl()) {
            // Force sign in
            SSOUtil.handleSigninPrompt(getActivity());
        }
    }

    @Override
    public void onCartChanged() {
        // Only marks the change; the reload waits until the fragment is next shown.
        mIsCartChanged = true;
    }

    @Override
    public String getContentType() {
        return CART_CONTENT_TYPE;
    }

    @Override
    public void onNewNavigationEvent(NavigationStateChangeEvent event) {
        // Each event overwrites the flag: PUSH or STACK_SELECTION_UPDATE sets it true and any
        // other type sets it false, so only the latest event before onShown counts.
        mIsForwardNavigation   = event.getEventType().equals(NavigationStateChangeEvent.EventType.STACK_SELECTION_UPDATE) || event.getEventType().equals(NavigationStateChangeEvent.EventType.PUSH);

    }
}
