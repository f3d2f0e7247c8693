/*
 * Handles browse navigation requests. It rebuilds the requested URI against a canonical browse
 * base, keeping its refmarker, and logs the case where that upgrades http to https. It then either
 * lets the current category browse screen decide on a redirect or starts a new category browse
 * screen with the web view recorded as the origin.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.NavigationOriginUtil;
import com.amazon.mShop.web.security.WebViewSecurity;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.mshopsearch.api.CategoryBrowseService;
import com.amazon.platform.service.ShopKitProvider;

public class BrowseHandler implements NavigationRequestHandler {

    @Override
    public boolean handle(NavigationRequest request) {
        Context context = request.getContext();
        Uri fabricatedUri = MASHUtil.canonicalizeUri(request.getUri(), Uri.parse("https://www.amazon.com/s/browse"),
                MASHUtil.getRefmarker(request.getUri()));

        // Logged only when canonicalization turned an http request into https. The final argument
        // records whether the URI changed at all.
        if ("http".equals(request.getUri().getScheme()) && "https".equals(fabricatedUri.getScheme())) {
            WebViewSecurity.logMetricsForHTTPRequest(fabricatedUri, request.getUri(), false, "httpToHttpsRedirects",
                    !request.getUri().equals(fabricatedUri));
        }

        // When the path is unchanged and the user is already on a category browse activity or
        // fragment, the current screen decides whether to redirect. Any other case opens the
        // canonical URI in a new browse screen.
        if (fabricatedUri.getPath().equals(request.getUri().getPath()) && inCategoryBrowsePage(context)) {
            return ActivityUtils.shouldBrowseRedirect(context, request.getUri());
        } else {
            return ActivityUtils.startCategoryBrowseActivity(context, fabricatedUri,
                    NavigationOriginUtil.getNavigationOrigin(request.getWebView(), this.getClass()));
        }
    }

    /**
     * True when the context is a category browse activity or currently shows a category browse
     * fragment.
     */
    private boolean inCategoryBrowsePage(Context activity) {
        return ShopKitProvider.getService(CategoryBrowseService.class).isCategoryBrowseActivity(activity)
                || ShopKitProvider.getService(CategoryBrowseService.class).inCategoryBrowseFragment(activity);
    }

}
