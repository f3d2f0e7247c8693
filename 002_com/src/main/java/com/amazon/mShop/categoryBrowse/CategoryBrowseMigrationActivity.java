/*
 * Builds its fragment from a URL read out of the bundle under the web view URL key. The URL
 * becomes NavigationParameters, which go to a CategoryBrowseFragmentGenerator, and the content
 * type matches the generator's.
 */
package com.amazon.mShop.categoryBrowse;

import android.os.Bundle;

import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mShop.web.MShopWebMigrationFragment;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;

public class CategoryBrowseMigrationActivity extends MShopWebMigrationActivity implements ContentTypeProvider {
    @Override
    public MShopWebMigrationFragment createFragment(final Bundle bundle) {
        // The bundle is read without a null check, so a null bundle throws here.
        NavigationParameters navigationParams = NavigationParameters.get(bundle.getString(WebConstants.getWebViewUrlKey()));

        CategoryBrowseFragmentGenerator fragmentGenerator = new CategoryBrowseFragmentGenerator(navigationParams);
        return fragmentGenerator.newInstance();
    }

    @Override
    public String getContentType() {
        return "category_browse";
    }
}
