package com.amazon.mShop.web;

import android.support.v4.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mobile.mash.api.NavigationParameters;

/**
 * A {@link FragmentGenerator} for web exchange.
 */
public class MShopWebFragmentGenerator extends FragmentGenerator {
    /**
     * Each generated fragment is built from these same parameters.
     */
    private final NavigationParameters mNavigationParameters;

    /**
     * Construct a {@link MShopWebFragmentGenerator}.
     * @param navigationParameters The parameters corresponding to a web page.
     */
    public MShopWebFragmentGenerator(NavigationParameters navigationParameters) {
        mNavigationParameters = navigationParameters;
    }
    @Override
    public Fragment newInstance() {
        // This yields a migration fragment, not an MShopWebFragment.
        return MShopWebMigrationFragment.newInstance(mNavigationParameters);
    }

    /**
     * Get the navigation parameters passed in at construction time.
     * @return The parameters corresponding to a web page.
     */
    protected NavigationParameters getNavigationParameters() {
        return mNavigationParameters;
    }
}
