/*
 * Routes a browse navigation request: it canonicalizes the URI against the browse path, then
 * either launches category browse or lets the current browse page decide whether to redirect.
 */
package com.amazon.mshopsearch.browse;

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
 * Routes browse requests to the category browse page, or redirects when already on it.
 */
@Deprecated
public class BrowseHandler extends AbstractHandler {

    @Override
    public boolean handle(NavigationRequest request) {
        Context context = request.getContext();
        // The request's own refmarker is passed along, so it survives canonicalization.
        Uri canonicalUri = MASHUtil.canonicalizeUri(request.getUri(), Uri.parse("https://www.amazon.com/s/browse"), MASHUtil.getRefmarker(request.getUri()));

        // Launches browse when canonicalization changes the path or the context is not already a
        // browse activity or fragment. Only a request on the canonical path inside browse reaches
        // the redirect check, and it returns false when no redirect applies.
        if (!canonicalUri.getPath().equals(request.getUri().getPath()) || !inCategoryBrowsePage(context)) {
            return ActivityUtils.startCategoryBrowseActivity(context, canonicalUri, NavigationOriginUtil.getNavigationOrigin(request.getWebView(), getClass()));
        } else {
            if (ActivityUtils.shouldBrowseRedirect(context, request.getUri())){
                return true;
            }
        }
        return false;
    }

    private boolean inCategoryBrowsePage (final Context context) {
        return (ShopKitProvider.getService(CategoryBrowseService.class).isCategoryBrowseActivity(context) ||
                ShopKitProvider.getService(CategoryBrowseService.class).inCategoryBrowseFragment (context));
    }
}
