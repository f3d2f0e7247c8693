package com.amazon.mShop.web;

import com.amazon.mobile.mash.api.NavigationParameters;

/**
 * The web page of the "me" tab, in the app's web fragment.
 */
public class MShopWebMeTabFragmentGenerator extends MShopWebFragmentGenerator {

    public MShopWebMeTabFragmentGenerator(NavigationParameters navigationParameters) {
        super(navigationParameters);
    }
}
