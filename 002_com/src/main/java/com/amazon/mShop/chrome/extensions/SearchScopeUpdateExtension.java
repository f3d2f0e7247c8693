package com.amazon.mShop.chrome.extensions;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.layout.UIController;
import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Moves the search scope to the page a navigation ends on, before the page's fragment is shown:
 * each page location keeps the scope that was registered while it was current.
 */
@Keep
public class SearchScopeUpdateExtension implements UIController {

    @Override
    public void updateUI(final NavigationStateChangeEvent event) {
        updateUIBeforeFragmentChanges(event);
    }

    public void updateUIBeforeFragmentChanges(final NavigationStateChangeEvent event) {
        final NavigationLocation location = event.getFinalNavigationState().getLocation();
        ShopKitProvider.getService(SearchScopeService.class)
                .setNavigationState(Integer.toHexString(System.identityHashCode(location)));
    }

    @Override
    public String toString() {
        return SearchScopeUpdateExtension.class.getName();
    }
}
