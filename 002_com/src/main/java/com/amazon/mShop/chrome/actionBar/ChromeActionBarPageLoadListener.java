package com.amazon.mShop.chrome.actionbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;

import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.service.ShopKitProvider;

/**
 * We use this listener to refresh action bar for pages that use MShopWebFragment under the hood.
 */
@Keep
public class ChromeActionBarPageLoadListener extends NoOpPageLoadListener {

    @Override
    public void onPageStarted(final PageLoadEvent pageLoadEvent) {
        final String url = pageLoadEvent.getUrl();
        // Pages without a URL are ignored, since the fragment generator needs navigation
        // parameters built from it.
        if (url == null) return;
        final Context context = pageLoadEvent.getContext();
        // The action bar update needs an Activity, so other contexts are skipped.
        if (!(context instanceof Activity)) return;

        final boolean isSearchPage = ActionBarUtils.isActivitySearchContext(context) ||
                ShopKitProvider.getService(SearchService.class).isSearchResultsDisplayed(context);
        // Refresh the action bar on search pages, or on any page below API level 28.
        if (isSearchPage || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // A new web fragment is built from the page URL's navigation parameters and handed
            // over for the action bar refresh.
            final MShopWebFragmentGenerator fragmentGenerator = new MShopWebFragmentGenerator(NavigationParameters.get(url));
            ActionBarHelper.updateActionBar((Activity) context, fragmentGenerator.newInstance());
        }
    }
}
