/*
 * Builds a category browse migration fragment from navigation parameters kept since construction,
 * and reports the "category_browse" content type.
 */
package com.amazon.mShop.categoryBrowse;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mobile.mash.api.NavigationParameters;

import javax.annotation.Nonnull;

public class CategoryBrowseFragmentGenerator extends FragmentGenerator implements ContentTypeProvider {
    private final NavigationParameters mNavigationParameters;

    public  CategoryBrowseFragmentGenerator(@Nonnull final NavigationParameters navigationParameters) {
        mNavigationParameters = navigationParameters;
    }

    /**
     * Each call makes a new fragment from the same stored parameters.
     */
    @Override
    public CategoryBrowseMigrationFragment newInstance() {
        return CategoryBrowseMigrationFragment.newInstance(mNavigationParameters);
    }

    @Override
    public String getContentType() {
        return "category_browse";
    }
}
