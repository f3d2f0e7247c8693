/*
 * Wraps navigation parameters so that the navigation service can create the category browse
 * fragment, read its target URI, and tag it with the category_browse content type.
 */
package com.amazon.mshopsearch.browse;

import android.net.Uri;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.rendering.api.WebFragmentGenerator;
import com.amazon.mobile.mash.api.NavigationParameters;

import javax.annotation.Nonnull;

/**
 * Fragment Generator component for CategoryBrowse with NavigationParameters.
 */
@Deprecated
public class CategoryBrowseFragmentGenerator extends FragmentGenerator implements ContentTypeProvider, WebFragmentGenerator {

    /**
     * Shared by newInstance and getUri, so the fragment and the reported URI come from the same
     * parameters.
     */
    private final NavigationParameters mNavigationParameters;

    /**
     * Constructor for the fragment generator.
     * @param navigationParameters required navigation for rendering the fragment.
     */
    CategoryBrowseFragmentGenerator(@Nonnull final NavigationParameters navigationParameters) {
        mNavigationParameters = navigationParameters;
    }

    @Override
    public CategoryBrowseMigrationFragment newInstance() {
        return CategoryBrowseMigrationFragment.newInstance(mNavigationParameters);
    }

    @Override
    public Uri getUri() {
        return mNavigationParameters.getTargetUri();
    }

    @Override
    public String getContentType() {
        // The same string that inCategoryBrowseFragment compares against and that
        // getBrowseContentType returns.
        return "category_browse";
    }
}
