/*
 * Creates WebWishListFragment instances for the web-fragment framework, passing along the
 * navigation parameters and the public-URL launch flag given at construction, and reports the
 * "WebWishList" content type.
 */
package com.amazon.mShop.wishlist.web;

import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mobile.mash.api.NavigationParameters;

@Deprecated
public class WebWishListFragmentGenerator extends MShopWebFragmentGenerator
        implements ContentTypeProvider {

    /**
     * Held so each newInstance call gives the fragment the same flag.
     */
    private boolean mLaunchFromPublicURL;

    public WebWishListFragmentGenerator(NavigationParameters navigationParameters, boolean launchFromPublicURL) {
        super(navigationParameters);
        mLaunchFromPublicURL = launchFromPublicURL;
    }

    @Override
    public WebWishListFragment newInstance() {
        return WebWishListFragment.newInstance(getNavigationParameters(), mLaunchFromPublicURL);
    }

    @Override
    public String getContentType() {
        return "WebWishList";
    }
}
