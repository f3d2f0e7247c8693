/*
 * Deprecated factory that carries the scoped search context, click stream tag, search term and
 * scope service context id into a new MShopWebSearchEntryMigrationFragment. It also tells the
 * rendering layer to show that fragment with the bottom navigation hidden and no transition.
 */
package com.amazon.mshopsearch.search;

import android.os.Bundle;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.rendering.api.UiTransition;
import com.amazon.mShop.search.ScopedSearchContext;

/**
 * This class is used to generate the MShopWebSearchEntryMigrationFragment
 */
@Deprecated
public class MShopWebSearchEntryFragmentGenerator extends FragmentGenerator implements ContentTypeProvider {
    private ScopedSearchContext mScopedSearchContext;
    private String mClickStreamTag;
    private String mSearchTerm;
    private String mSearchScopeServiceContextId;

    public MShopWebSearchEntryFragmentGenerator(ScopedSearchContext scopedSearchContext, String clickStreamTag, String searchTerm, String contextId) {
        mScopedSearchContext = scopedSearchContext;
        mClickStreamTag = clickStreamTag;
        mSearchTerm = searchTerm;
        mSearchScopeServiceContextId = contextId;
    }

    @Override
    public Bundle getParameters() {
        // Builds a fresh Bundle on each call; the two display flags are the same whatever search
        // values are stored.
        Bundle params = new Bundle();
        params.putBoolean("ui.bottomnav.hidden", true);
        params.putSerializable("ui.transition", UiTransition.NONE);
        return params;
    }

    @Override
    public MShopWebSearchEntryMigrationFragment newInstance() {
        // Each call creates a new fragment from the same four stored values, passed through
        // unchanged.
        return MShopWebSearchEntryMigrationFragment.newInstance(mScopedSearchContext, mClickStreamTag, mSearchTerm, mSearchScopeServiceContextId);
    }

	@Override
	public String getContentType() {
	    return "searchEntry";
	}

}
