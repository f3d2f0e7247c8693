/*
 * Activity that hosts category browse, building its fragment from the web view URL found in the
 * launch extras.
 */
package com.amazon.mshopsearch.browse;

import android.os.Bundle;

import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mShop.web.MShopWebMigrationFragment;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;

@Deprecated
public class CategoryBrowseActivity extends MShopWebMigrationActivity implements ContentTypeProvider {
    /*
     * (non-Javadoc)
     * @see com.amazon.mShop.web.MShopWebMigrationActivity#createFragment(android.os.Bundle)
     */
    @Override
    public MShopWebMigrationFragment createFragment(Bundle extras) {
        // extras must be non-null; the URL stored under the web view key becomes the fragment's
        // navigation parameters.
        final NavigationParameters params = NavigationParameters.get(extras.getString(WebConstants.getWebViewUrlKey()));
        return new CategoryBrowseFragmentGenerator(params).newInstance();
    }
}
