/*
 * Handles navigation to category browse URLs. It rewrites the request URI into a canonical browse
 * URI that keeps the request's refmarker. It then either defers to the redirect check of the
 * browse page already shown or starts the category browse activity. The boolean returned comes
 * from one of those two calls.
 */
package com.amazon.mshopsearch.search;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.NavigationOriginUtil;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.mshopsearch.api.AbstractHandler;
import com.amazon.mshopsearch.api.CategoryBrowseService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * This will handle all navigation requests for
 * category browse urls.
 */
public class BrowseHandler extends AbstractHandler {

    @Override
    public boolean handle(final NavigationRequest navigationRequest) {

        final Context context = navigationRequest.getContext();

        // canonicalizeUri receives the request URI, the browse template URI and the refmarker read
        // from that same request URI.
        final Uri canonicalCategoryBrowseUri = MASHUtil.canonicalizeUri( navigationRequest.getUri(),
                Uri.parse("https://www.shop.example/s/browse"),
                MASHUtil.getRefmarker(navigationRequest.getUri()) );

        // Both conditions must hold: the path must already equal the canonical path, and the user
        // must be on a browse activity or fragment. Otherwise a new browse activity is started
        // below, even when the path already matches.
        if ( canonicalCategoryBrowseUri.getPath().equals(navigationRequest.getUri().getPath()) &&
                inCategoryBrowsePage(context) ) {
        /*
          * Already on the category browse page with a url in the canonical form:
          * only redirect when the url needs it.
         */
            if ( ActivityUtils.shouldBrowseRedirect(context, navigationRequest.getUri()) ) {
                // This returns the result of shouldBrowseRedirect as it is. When that result is
                // false, no new activity is started here.
                return true;
            } else {
                return false;
            }
        }

        // The navigation origin is derived from the request's web view and this handler's class.
        return ActivityUtils.startCategoryBrowseActivity(context, canonicalCategoryBrowseUri,
                NavigationOriginUtil.getNavigationOrigin(navigationRequest.getWebView(), this.getClass()));
    }

    private boolean inCategoryBrowsePage(Context context) {
        // The service is looked up twice, and the fragment check runs only when the activity check
        // returns false.
        return  ShopKitProvider.getService(CategoryBrowseService.class).isCategoryBrowseActivity(context) ||
                ShopKitProvider.getService(CategoryBrowseService.class).inCategoryBrowseFragment(context);
    }
}
