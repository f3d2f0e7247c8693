/*
 * Supplies WebWishListFragment instances for navigation under the "WebWishList" content type and
 * passes on the public-URL launch flag it was built with.
 */
package com.amazon.mShop.wishlist;

import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mobile.mash.api.NavigationParameters;

public class WebWishListFragmentGenerator extends MShopWebFragmentGenerator implements ContentTypeProvider {
    /**
     * Passed unchanged to every fragment this generator creates.
     */
    private boolean mLaunchFromPublicURL;

    public WebWishListFragmentGenerator(NavigationParameters parameters, boolean launchFromPublicURL) {
        super(parameters);
        mLaunchFromPublicURL = launchFromPublicURL;
    }

    @Override
    public String getContentType() {
        return "WebWishList";
    }

    @Override
    public WebWishListFragment newInstance() {
        // Each call returns a new fragment built from the same navigation parameters.
        return WebWishListFragment.newInstance(getNavigationParameters(), mLaunchFromPublicURL);
    }
}
