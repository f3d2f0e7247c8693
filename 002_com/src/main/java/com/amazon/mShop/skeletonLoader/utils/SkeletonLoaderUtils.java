/*
 * Maps a web view's URL to a page type through PageTypeHelper and decides whether a skeleton
 * loader may be shown for that type.
 */
package com.amazon.mShop.skeletonLoader.utils;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Optional;

public class SkeletonLoaderUtils {

    public static Optional<String> getPageTypeForWebView(final WebView webView) {
        // A null view, a null URL or "about:blank" gives an empty result without calling the
        // helper. A null from the helper also becomes empty.
        if (webView == null || webView.getUrl() == null || "about:blank".equals(webView.getUrl())) {
            return Optional.empty();
        }

        String page = PageTypeHelper.getPageType(webView.getUrl());
        return Optional.ofNullable(page);
    }

    public static boolean canShowSkeletonLoader(@NonNull final String pageType) {

        if ("Gateway".equalsIgnoreCase(pageType)) {
            /**
             * Only shown while app start-up is still in progress.
             */
            ApplicationInformation applicationInformation = ShopKitProvider.getService(ApplicationInformation.class);
            return !applicationInformation.isAppStartUpComplete();
        }

        // Any type other than "Gateway", for example "Search", is never eligible.
        return false;
    }

    private SkeletonLoaderUtils() {
    }
}
