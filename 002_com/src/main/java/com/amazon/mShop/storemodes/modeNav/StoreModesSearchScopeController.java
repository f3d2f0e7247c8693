/*
 * On each navigation to a store page, registers the store's search scope for the new location with
 * SearchScopeService and decides whether the store's search bar shows. Registration and visibility
 * share the searchable test, so a page excluded from search neither gets a scope nor shows the
 * bar. The bar is inflated lazily. When the keyboard's search action fires on a non-empty query,
 * the bar starts the search activity. refresh repaints the hint, background and border from the
 * current store on each UI update and on each view request.
 */
package com.amazon.mShop.storemodes.modeNav;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.mShop.storemodes.R;
import com.amazon.mShop.storemodes.StoreModesTopBarController;
import com.amazon.mShop.storemodes.config.StoreModesConfigManager;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.mShop.storemodes.utils.StoreConfigUtils;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mshopsearch.api.SearchIntentBuilder;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The store's search: each page of the store is scoped to the store's search ("searchScope",
 * "searchScopeCategoryName", "searchScopeUrlParam"), so a search from it searches the store, and
 * the store's search bar shows the scope ("searchScopeDisplay") in the store's colours
 * ("searchBarBackgroundColor", "searchBarBorderImageAndroid"). The bar shows on the pages that
 * "searchBarVisibleUrls" lists or, unless "searchBarInvisibleUrls" or "noSearchUrls" list them,
 * by default when "searchBarVisibleByDefault"; a store with "searchFunctionDisabled" has none.
 */
@Keep
public class StoreModesSearchScopeController extends StoreModesTopBarController {

    /**
     * Inflated by the first getView; refresh does nothing until then.
     */
    private View mView;

    @Override
    public void updateUI(final NavigationStateChangeEvent event) {
        final StoreConfig store = StoreModesConfigManager.getInstance().getCurrentStoreConfig();
        final NavigationLocation location = event.getFinalNavigationState().getLocation();
        final Navigable page = location.getNavigable();
        // A page is searchable only with an open store, search not switched off (it is on by
        // default), and the page not listed in "noSearchUrls".
        final boolean searchable = store != null && !StoreConfigUtils.getBooleanForKey("searchFunctionDisabled", store, false)
                && !StoreConfigUtils.navigableMatchesUriList(page, store, "noSearchUrls");
        if (searchable) {
            final SearchScopeService searchScope = ShopKitProvider.getService(SearchScopeService.class);
            final Uri pageUri = StoreConfigUtils.getWebPageUri(page);
            // The state is keyed by the location object's identity hash in hex, not by its
            // contents; a hash of 255 becomes "ff". It is set first, and the scope is registered
            // after it.
            searchScope.setNavigationState(Integer.toHexString(System.identityHashCode(location)));
            // Each config value is cast to String, so a missing value passes null. The page's web
            // URI is passed when the page has one, and null otherwise.
            searchScope.registerToContext((String) store.getValue("searchScope"),
                    (String) store.getValue("searchScopeCategoryName"), (String) store.getValue("searchScopeUrlParam"),
                    pageUri != null ? pageUri.toString() : null);
        }
        // Here store may be null, but then searchable is false and && stops before store is read.
        // "searchBarInvisibleUrls" takes precedence: a page that is in both lists stays hidden.
        // Otherwise the bar shows when the page is listed in "searchBarVisibleUrls", or by default
        // when "searchBarVisibleByDefault" is set.
        setVisible(searchable && !StoreModesModalModeNavController.isModalPage(page)
                && !StoreConfigUtils.navigableMatchesUriList(page, store, "searchBarInvisibleUrls")
                && (StoreConfigUtils.navigableMatchesUriList(page, store, "searchBarVisibleUrls")
                        || StoreConfigUtils.getBooleanForKey("searchBarVisibleByDefault", store, false)));
        refresh();
        notifyUpdated();
    }

    @Override
    public View getView(final Context context) {
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.store_modes_search_bar, null);
            ((TextView) mView.findViewById(R.id.store_modes_search_box)).setOnEditorActionListener((box, action, key) -> {
                // Returning false leaves other IME actions, and a search on an empty box, to
                // default handling; pressing search on an empty box starts nothing.
                if (action != EditorInfo.IME_ACTION_SEARCH || box.getText().length() == 0) {
                    return false;
                }
                // The box's context must be an Activity for this cast to succeed.
                search((Activity) box.getContext(), box.getText().toString());
                return true;
            });
        }
        refresh();
        return mView;
    }

    /** Searches for {@code query} in the scope of the page shown, the store's. */
    private void search(final Activity activity, final String query) {
        final SearchService searchService = ShopKitProvider.getService(SearchService.class);
        // The NavigationOrigin names this controller's class as the source of the navigation.
        ActivityUtils.startSearchActivity(activity, searchService.buildSearchIntent(new SearchIntentBuilder(activity).query(query)),
                new NavigationOrigin(getClass()));
    }

    private void refresh() {
        final StoreConfig store = StoreModesConfigManager.getInstance().getCurrentStoreConfig();
        // With no view or no open store, the bar keeps its previous look.
        if (mView == null || store == null) {
            return;
        }
        mView.setBackgroundColor(StoreConfigUtils.getColorForKey("searchBarBackgroundColor", store, Color.WHITE));
        final TextView box = mView.findViewById(R.id.store_modes_search_box);
        // The hint shows the scope's name; a missing value passes null, which clears the hint.
        box.setHint((String) store.getValue("searchScopeDisplay"));
        // The border drawable is resolved by name; 0 for an unknown name or a missing key ("null")
        // leaves the box's current background.
        final int border = mView.getResources().getIdentifier(String.valueOf(store.getValue("searchBarBorderImageAndroid")),
                "drawable", mView.getContext().getPackageName());
        if (border != 0) {
            box.setBackgroundResource(border);
        }
    }

    @Override
    public int getContentAffinity() {
        // A value between the top bars (2) and the sub nav (0).
        return 1;
    }
}
