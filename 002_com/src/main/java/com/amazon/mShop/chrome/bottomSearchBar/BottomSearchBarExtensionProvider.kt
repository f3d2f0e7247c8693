/*
 * Supplies a BottomSearchBarController as a chrome extension only when the service supports the
 * bottom search bar and the search-bar-at-bottom weblab is enabled. Otherwise it returns an empty
 * set.
 */
package com.amazon.mShop.chrome.bottomSearchBar

import androidx.annotation.Keep
import com.amazon.mShop.chrome.extensions.ChromeExtensionProvider
import com.amazon.mShop.weblab.WeblabHelper
import com.amazon.platform.service.ShopKitProvider

@Keep
class BottomSearchBarExtensionProvider : ChromeExtensionProvider {
    override fun provideChromeExtensions(): Set<Any> {
        val extensions = HashSet<Any>()
        val searchBarService = ShopKitProvider.getService(BottomSearchBarService::class.java)
        if (searchBarService.isBottomSearchBarSupported()) {
            // Trigger all the weblabs here.
            WeblabHelper.triggerSearchBarAtBottomWeblab()
            WeblabHelper.triggerSearchBarAtBottomAASessionBasedWeblab()
            WeblabHelper.triggerSearchBarAtBottomAACustomerBasedWeblab()
            // The three triggers run whenever the bar is supported, before this check, so they
            // fire even when no controller is added.
            if (WeblabHelper.isSearchBarAtBottomWeblabEnabled()) {
                extensions.add(BottomSearchBarController())
            }
        }
        return extensions
    }
}
