/*
 * Opens a product detail page through DetailsPageLauncher for a navigation request, resolving a
 * relative URI against the web view's current page first. A weblab treatment is also requested
 * with its trigger before the launch.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.util.DetailsPageLauncher;
import com.amazon.mShop.util.NavigationOriginUtil;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.platform.service.ShopKitProvider;

public class DetailHandler implements NavigationRequestHandler {
    @Override
    public boolean handle(NavigationRequest request) {
        final String TREATMENT_C = "C";
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // The returned treatment is not used here.
        weblabService.getTreatmentWithTrigger("MSHOP_ANDROID_WEBLAB_TEST_547074", TREATMENT_C);
        Context context = request.getContext();
        Uri requestUri = request.getUri();
        if (requestUri.isRelative()) {
            final WebView webView = request.getWebView();
            final Uri currentUri = Uri.parse(webView.getUrl());
            requestUri =
                    requestUri
                            .buildUpon()
                            .scheme(currentUri.getScheme())
                            .authority(currentUri.getAuthority())
                            .build();
        }
        String uri = requestUri.toString();
        // The navigation origin is derived from the request's web view and this class. The method
        // returns true whatever the launcher does.
        DetailsPageLauncher.launch(context, uri, null, -1,
                NavigationOriginUtil.getNavigationOrigin(
                        request.getWebView(), getClass()));

        return true;
    }
}
