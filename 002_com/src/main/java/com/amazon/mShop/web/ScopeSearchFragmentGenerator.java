package com.amazon.mShop.web;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.platform.navigation.api.state.NavigationInterceptionDelegate;
import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

/**
 * This class instantiates instances of {@link ScopeSearchMigrationFragment}
 */
public class ScopeSearchFragmentGenerator extends FragmentGenerator implements ContentTypeProvider,
        NavigationInterceptionDelegate {

    /**
     * Same value as the content type of ScopeSearchMigrationActivity.
     */
    private static final String CONTENT_TYPE = "scope_search";



    /** {@link NavigationParameters} */
    private NavigationParameters mNavigationParameters;

    /** The category title */
    private String mCategoryName;

    /** The search alias of the category */
    private String mCategoryAlias;

    /** The search url of the category */
    private String mCategoryUrl;

    /** Whether the scope is kept on the search page */
    private boolean mPersistScopeForSearchPage;



    /**
     * This creates an instance of this class
     */
    public ScopeSearchFragmentGenerator(@Nonnull final NavigationParameters navigationParameters,
                                        final String categoryName,
                                        final String categoryUrl,
                                        final String categoryAlias,
                                        final boolean persistScopeForSearchPage) {
        // Fails at construction instead of later in newInstance.
        Preconditions.checkNotNull(navigationParameters, "navigationParameters cannot be null");
        mNavigationParameters = navigationParameters;

        mCategoryName = categoryName;
        mCategoryUrl = categoryUrl;
        mCategoryAlias = categoryAlias;
        mPersistScopeForSearchPage = persistScopeForSearchPage;
    }

    /** {@inheritDoc} */
    @Override
    public ScopeSearchMigrationFragment newInstance() {
        // Each call builds a new fragment from the same stored values. The category values are
        // passed on unchecked; blank ones are ignored later by the fragment.
        return ScopeSearchMigrationFragment.newInstance(mNavigationParameters, mCategoryName, mCategoryUrl, mCategoryAlias, mPersistScopeForSearchPage);
    }

    /** {@inheritDoc} */
    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public NavigationInterceptionDelegate getNavigationInterceptionDelegate() {
        // The generator acts as its own interception delegate.
        return this;
    }

    /**
     * The search fragment decides a pop when it intercepts pops itself; else the pop goes ahead.
     */
    @Override
    public boolean interceptPop() {
        final Fragment fragment = getFragment();
        return fragment instanceof NavigationInterceptionDelegate && ((NavigationInterceptionDelegate) fragment).interceptPop();
    }

    @Override
    public boolean interceptPopToRoot() {
        final Fragment fragment = getFragment();
        return fragment instanceof NavigationInterceptionDelegate
                && ((NavigationInterceptionDelegate) fragment).interceptPopToRoot();
    }
}
