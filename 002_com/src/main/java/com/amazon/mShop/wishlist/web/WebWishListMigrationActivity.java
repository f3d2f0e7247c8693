/*
 * Activity that hosts the wish-list web fragment. It builds the fragment from its arguments
 * through WebWishListFragmentGenerator and asks that fragment for the URL, using the superclass
 * URL only when no fragment exists.
 */
package com.amazon.mShop.wishlist.web;

import android.os.Bundle;

import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mShop.web.MShopWebMigrationFragment;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Map;

@Deprecated
public class WebWishListMigrationActivity extends MShopWebMigrationActivity {

    public static String createWishListUrl(final Map<String, String> otherParams) {
        return WebWishListFragment.createWishListUrl(otherParams);
    }

    @Override
    public String getUrl() {
        // The fragment's getUrl can build the URL from the intent, so it comes first when a
        // fragment is present.
        MShopWebMigrationFragment webFragment = getFragment();

        if (webFragment != null) {
            return webFragment.getUrl();
        }

        return super.getUrl();
    }

    @Override
    public MShopWebMigrationFragment createFragment(Bundle arguments) {

        String webViewUrl = arguments.getString(WebConstants.getWebViewUrlKey());
        boolean hasUrl = !Strings.isNullOrEmpty(webViewUrl);
        // checkArgument throws IllegalArgumentException when the web view URL is null or empty, so
        // a fragment is never built without one.
        Preconditions.checkArgument(hasUrl, "Provide Url in arguments to WebWebWishListFragment");
        NavigationParameters navigationParameters = NavigationParameters.get(webViewUrl);
        // A missing flag defaults to false, so no sign-in prompt is forced.
        boolean launchFromPublicURL = arguments.getBoolean("Launch_From_Public_Url", false);
        return new WebWishListFragmentGenerator(navigationParameters, launchFromPublicURL).newInstance();
    }

    @Override
    public String getContentType() {
        return "WebWishList";
    }
}
