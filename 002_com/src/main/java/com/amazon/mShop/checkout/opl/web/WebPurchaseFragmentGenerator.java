/*
 * Builds WebPurchaseFragment instances for one navigation target and writes the cart-purchase and
 * one-click flags into each fragment's arguments. The same object is the state-handler provider,
 * the content-type source and the pop-interception delegate, and it passes pop decisions on to its
 * current fragment. UI parameters start as modal defaults with the bottom navigation hidden and a
 * checkout modal id. A fragment can replace them through setParameters to pass its own style on.
 */
package com.amazon.mShop.checkout.opl.web;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mShop.rendering.api.WebFragmentGenerator;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.FragmentStateHandler;
import com.amazon.mobile.mash.navigate.FragmentStateHandlerProvider;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.util.MASHNavigationTimeUtil;
import com.amazon.platform.navigation.api.state.NavigationInterceptionDelegate;
import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

/**
 * Generates {@link WebPurchaseFragment} instances for web checkout, shown as a modal by default.
 */
public class WebPurchaseFragmentGenerator extends FragmentGenerator
        implements ContentTypeProvider,
        FragmentStateHandlerProvider, WebFragmentGenerator, NavigationInterceptionDelegate {
    private final NavigationParameters mNavigationParameters;
    private final boolean mIsCartPurchase;
    private final boolean mIsOneClick;
    // Navigation start time taken from the request, if any; it is passed to the first
    // fragment this generator creates and then cleared.
    private Long mRealClickTime;

    /**
     * WebPurchaseFragment.onCreate reads this through getParameters. setParameters replaces the
     * whole bundle rather than merging into it.
     */
    private Bundle mUiParams;

    public WebPurchaseFragmentGenerator(@Nonnull NavigationParameters navigationParameters,
            boolean isCartPurchase, boolean isOneClick) {
        // A null argument throws IllegalArgumentException. Every constructor goes through this
        // one, so mNavigationParameters is never null afterwards.
        Preconditions.checkArgument(navigationParameters != null, "navigationParameters can not be null");
        mNavigationParameters = navigationParameters;
        mIsCartPurchase = isCartPurchase;
        mIsOneClick = isOneClick;
        mRealClickTime = null;

        mUiParams = new Bundle();
        mUiParams.putSerializable("ui.content.style", UiContentStyle.MODAL);
        // hide bottomnav too
        mUiParams.putBoolean("ui.bottomnav.hidden", true);
        // modal id for the checkout modal
        mUiParams.putString("ui.modalframework.modal.id", "checkout");
    }

    /**
     * For the checkout handler: the purchase fragment looks up its services itself.
     */
    public WebPurchaseFragmentGenerator(@Nonnull NavigationParameters navigationParameters,
            WebPurchaseFragment.Dependencies dependencies, boolean isCartPurchase, boolean isOneClick) {
        // The dependencies argument is not stored, so this constructor gives the same result as
        // the three-argument one.
        this(navigationParameters, isCartPurchase, isOneClick);
    }

    public WebPurchaseFragmentGenerator(@Nonnull NavigationRequest navigationRequest,
            boolean isCartPurchase, boolean isOneClick) {
        // The parameters are parsed from the request URI, and the start time is set after this()
        // because the delegating call has to come first.
        this(NavigationParameters.get(navigationRequest.getUri()), isCartPurchase, isOneClick);
        mRealClickTime = navigationRequest.getNavigationStartTime();
    }

    @Override
    public WebPurchaseFragment newInstance() {
        WebPurchaseFragment fragment = new WebPurchaseFragment();

        Bundle args = new Bundle();
        args.putBoolean("isCartPurchase", mIsCartPurchase);
        args.putBoolean("oneClick", mIsOneClick);
        fragment.setArguments(args, mNavigationParameters);
        // Only the first fragment built gets the click time. Clearing it means later get() calls
        // don't pass on an old start time.
        if (mRealClickTime != null) {
            MASHNavigationTimeUtil.putNavigationStartTime(fragment.getArguments(), mRealClickTime);
            mRealClickTime = null;
        }
        return fragment;
    }

    @Override
    public Bundle getParameters() {
        return mUiParams;
    }

    public void setParameters(Bundle params) {
        mUiParams = params;
    }

    @Override
    public FragmentStateHandler get() {
        // Every call builds a new fragment through newInstance.
        return newInstance();
    }

    @Override
    public Uri getUri() {
        return mNavigationParameters != null ? mNavigationParameters.getTargetUri() : null;
    }

    @Override
    public String getContentType() {
        return "WebPurchase";
    }

    @Override
    public NavigationInterceptionDelegate getNavigationInterceptionDelegate() {
        return this;
    }

    /**
     * The purchase fragment decides a pop when it intercepts pops itself; else the pop goes ahead.
     */
    @Override
    public boolean interceptPop() {
        // Returns false when no fragment is attached or when the fragment does not implement the
        // delegate, and in that case the pop goes ahead.
        final Fragment fragment = getFragment();
        return fragment instanceof NavigationInterceptionDelegate && ((NavigationInterceptionDelegate) fragment).interceptPop();
    }

    @Override
    public boolean interceptPopToRoot() {
        // Uses the same rule as interceptPop, applied to pop-to-root.
        final Fragment fragment = getFragment();
        return fragment instanceof NavigationInterceptionDelegate
                && ((NavigationInterceptionDelegate) fragment).interceptPopToRoot();
    }
}
