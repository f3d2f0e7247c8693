/*
 * Turns search navigation requests into a search screen. The URI is canonicalized against the
 * standard search base with its refmarker, and an upgrade from http to https is logged. The search
 * intent is built by the search service when its library migration is enabled, and by the legacy
 * builder otherwise. The search activity is then started with the web view as the navigation
 * origin.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.NavigationOriginUtil;
import com.amazon.mShop.web.security.WebViewSecurity;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.mshopsearch.api.SearchIntentBuilder;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.service.ShopKitProvider;

public class SearchHandler implements NavigationRequestHandler {

    @Override
    public boolean handle(NavigationRequest request) {
        Uri fabricatedUri = MASHUtil.canonicalizeUri(request.getUri(),
                Uri.parse("https://www.amazon.com/s"), MASHUtil.getRefmarker(request.getUri()));

        // Logged only for an http request that canonicalization turned into https. The final flag
        // tells whether the URI changed.
        if ("http".equals(request.getUri().getScheme()) && "https".equals(fabricatedUri.getScheme())) {
            WebViewSecurity.logMetricsForHTTPRequest(fabricatedUri, request.getUri(), false,
                    "httpToHttpsRedirects", !request.getUri().equals(fabricatedUri));
        }

        Intent intent;
        // Both builders receive the same canonical URL string, so only the way the intent is
        // constructed differs between the two branches.
        if (ShopKitProvider.getService(SearchService.class).isPhoneLibMigrationEnabled()) {
            SearchIntentBuilder searchIntentBuilder = new SearchIntentBuilder(request.getContext()).dataUrl(fabricatedUri.toString());
            intent = ShopKitProvider.getService(SearchService.class).buildSearchIntent(searchIntentBuilder);
        } else {
            intent = new com.amazon.mShop.search.SearchIntentBuilder(request.getContext()).dataUrl(fabricatedUri.toString()).build();
        }

        // The result of starting the search activity becomes this handler's return value.
        return ActivityUtils.startSearchActivity(request.getContext(), intent, NavigationOriginUtil.getNavigationOrigin(request.getWebView(), this.getClass()));
    }

}
