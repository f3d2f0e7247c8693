package com.amazon.mShop.opl.web;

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
 * Holds what is needed to rebuild a WebPurchaseFragment: navigation parameters, purchase flags,
 * optional click time and UI state. It also serves as its own state handler provider and
 * interception delegate.
 */
public class WebPurchaseFragmentGenerator extends FragmentGenerator implements ContentTypeProvider, WebFragmentGenerator, FragmentStateHandlerProvider,
        NavigationInterceptionDelegate {

    //////////////////////////////////////////////////////////////
    // Member Variables
    //////////////////////////////////////////////////////////////
    /** The navigation parameters. Will not be modified. */
    private final NavigationParameters mNavigationParameters;

    /** This is true if coming from cart purchase page */
    private final boolean mIsCartPurchase;

    /** This is true if doing a one-click purchase */
    private final boolean mIsOneClick;

    /**
     * Null unless built from a NavigationRequest, and consumed by the first newInstance().
     */
    private Long mRealClickTime;

    //Entity holding the finite set of possible key-value pairs for UI state
    private Bundle mUiParams;

    ///////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////
    /**
     * Constructor for a purchase fragment with the given navigation parameters.
     * @param navigationParameters The navigation parameters. Cannot be /null/.
     * @param isCartPurchase set to /true/ if the purchase was made from the cart
     * @param isOneClick set to /true/ if doing a one-click purchase
     */
    public WebPurchaseFragmentGenerator(@Nonnull final NavigationParameters navigationParameters,
            final boolean isCartPurchase, final boolean isOneClick) {
        Preconditions.checkArgument(navigationParameters != null, "navigationParameters can not be null");
        mNavigationParameters = navigationParameters;
        mIsCartPurchase = isCartPurchase;
        mIsOneClick = isOneClick;
        mRealClickTime = null;

        // The defaults are modal style, hidden bottom nav, and the "checkout" modal id that the
        // fragment checks through ModalService.
        mUiParams = new Bundle();
        //set default Modal UI style
        mUiParams.putSerializable("ui.content.style", UiContentStyle.MODAL);
        mUiParams.putBoolean("ui.bottomnav.hidden", true);
        mUiParams.putString("ui.modalframework.modal.id", "checkout");
    }

    public WebPurchaseFragmentGenerator(@Nonnull final NavigationRequest navigationRequest,
      final boolean isCartPurchase, final boolean isOneClick) {
        this(NavigationParameters.get(navigationRequest.getUri()), isCartPurchase, isOneClick);
        // The delegated constructor has already set the defaults and a null click time. Only the
        // click time is added here.
        mRealClickTime = navigationRequest.getNavigationStartTime();
    }

    @Override
    public WebPurchaseFragment newInstance() {
        WebPurchaseFragment purchaseFragment = WebPurchaseFragment.newInstance(mNavigationParameters, mIsCartPurchase, mIsOneClick);

        // this is necessary for MASHNavigationTimer to get the correct click time,
        // otherwise would record the time of now
        if (mRealClickTime != null) {
            MASHNavigationTimeUtil.putNavigationStartTime(purchaseFragment.getArguments(), mRealClickTime.longValue());
            // Only the first fragment created gets the original click time. Later ones built by
            // this generator get none from it.
            mRealClickTime = null;
        }

        return purchaseFragment;
    }

    @Override
    public Bundle getParameters() {
        // The live bundle is returned, not a copy. The fragment copies it in onCreate.
        return mUiParams;
    }

    /**
     * Overrides internal copy of UIParams to {@code uiParams}.
     * Changes will be reflected in all outstanding references of {@code uiParams}
     * @param uiParams bundle holding mUiParams.
     */
    public void setParameters(Bundle uiParams) {
        // The reference is stored without copying. Callers in WebPurchaseFragment always pass a
        // fresh copy.
        this.mUiParams = uiParams;
    }

    @Override
    public FragmentStateHandler get() {
        // Every call builds a new fragment.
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
    public NavigationInterceptionDelegate getNavigationInterceptionDelegate() { return this; }

    /**
     * The purchase fragment decides a pop when it intercepts pops itself; else the pop goes ahead.
     */
    @Override
    public boolean interceptPop() {
        final Fragment fragment = getFragment();
        return fragment instanceof NavigationInterceptionDelegate && ((NavigationInterceptionDelegate) fragment).interceptPop();
    }

    @Override
    public boolean interceptPopToRoot() {
        final Fragment fragment = getFragment();
        return fragment instanceof NavigationInterceptionDelegate
                && ((NavigationInterceptionDelegate) fragment).interceptPopToRoot();
    }
}
