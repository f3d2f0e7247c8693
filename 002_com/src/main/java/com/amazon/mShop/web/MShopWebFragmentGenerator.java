package com.amazon.mShop.web;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.FragmentStateHandler;
import com.amazon.mobile.mash.navigate.FragmentStateHandlerProvider;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.util.MASHNavigationTimeUtil;

/**
 * A {@link FragmentGenerator} for web exchange.
 */
public class MShopWebFragmentGenerator extends FragmentGenerator implements FragmentStateHandlerProvider {
    /**
     * Each generated fragment is built from these same parameters.
     */
    private final NavigationParameters mNavigationParameters;

    /**
     * Null unless built from a NavigationRequest, and consumed by the first newInstance().
     */
    private Long mRealClickTime;

    /**
     * Construct a {@link MShopWebFragmentGenerator}.
     * @param navigationParameters The parameters corresponding to a web page.
     */
    public MShopWebFragmentGenerator(NavigationParameters navigationParameters) {
        mNavigationParameters = navigationParameters;
    }

    /**
     * Construct a {@link MShopWebFragmentGenerator} for the page of a request, which keeps the
     * request's click time for the first fragment.
     */
    public MShopWebFragmentGenerator(NavigationRequest navigationRequest) {
        this(NavigationParameters.get(navigationRequest.getUri()));
        mRealClickTime = navigationRequest.getNavigationStartTime();
    }

    @Override
    public Fragment newInstance() {
        // This yields a migration fragment, not an MShopWebFragment.
        Fragment fragment = MShopWebMigrationFragment.newInstance(mNavigationParameters);
        if (mRealClickTime != null) {
            MASHNavigationTimeUtil.putNavigationStartTime(fragment.getArguments(), mRealClickTime.longValue());
            mRealClickTime = null;
        }
        return fragment;
    }

    @Override
    public FragmentStateHandler get() {
        return (FragmentStateHandler) newInstance();
    }

    /**
     * Get the navigation parameters passed in at construction time.
     * @return The parameters corresponding to a web page.
     */
    public NavigationParameters getNavigationParameters() {
        return mNavigationParameters;
    }
}
