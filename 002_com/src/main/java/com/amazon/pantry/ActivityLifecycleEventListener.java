/*
 * Activity lifecycle callbacks that keep the pantry scoped-search controller in step with the
 * screen. On resume they store the current page URL, and when a search activity is destroyed they
 * clear the stored previous search. All other callbacks keep the no-op behaviour of the base
 * class.
 */
package com.amazon.pantry;

import android.app.Activity;

import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mshopsearch.api.SearchContext;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.pantry.search.PantryScopeSearchController;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Provides lifecycle event listening for the Pantry scoped search.
 */
public class ActivityLifecycleEventListener extends NoOpActivityLifecycleCallbacks{

	@Override
	public void onActivityResumed(Activity activity) {
        // Resuming onto a search page leaves the stored URL unchanged, so the URL of the last
        // non-search screen stays stored.
        if(ShopKitProvider.getService(SearchService.class).isSearchPageDisplayed(activity)) {
            return;
        }
		if (WebUtils.isWebContext(activity)) {
			// Web contexts are cast to MShopWebMigrationContext to read their URL, while native
			// screens store an empty string.
			PantryScopeSearchController.getInstance().setCurrentUrl(((MShopWebMigrationContext)activity).getUrl());
		} else {
			PantryScopeSearchController.getInstance().setCurrentUrl("");
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
        // Either SearchContext type counts: the search API's type and the one in the other
        // package.
        if(activity instanceof SearchContext || activity instanceof com.amazon.mShop.search.SearchContext) {
            PantryScopeSearchController.getInstance().clearPreviousSearch();
        }
	}
}
