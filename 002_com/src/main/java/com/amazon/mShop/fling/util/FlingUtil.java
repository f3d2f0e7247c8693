package com.amazon.mShop.fling.util;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.amazon.mShop.details.web.WebProductDetailsActivity;
import com.amazon.mShop.web.MShopWebActivity;
import com.amazon.mobile.mash.util.MASHUtil;

/**
 * Where fling runs: on native screens, and on web pages that show one product.
 */
public final class FlingUtil {

    private FlingUtil() {
    }

    /** @return the address the details page shows, or null before it has one */
    public static Uri getTargetUri(final WebProductDetailsActivity activity) {
        final String url = activity.getUrl();
        return url == null ? null : Uri.parse(url);
    }

    /** @return the address the web screen shows, or null before it has one */
    public static String getTargetUri(final MShopWebActivity activity) {
        return activity.getUrl();
    }

    /** @return whether the page at {@code url} shows a product (its address names an ASIN) */
    public static boolean isFlingSupportOnWebview(final String url) {
        return url != null && MASHUtil.getAsin(Uri.parse(url)) != null;
    }

    /** @return whether fling runs on the view: any native view, a web view only on a product page */
    public static boolean isFLingSupportOnView(final View view) {
        if (view == null) {
            return false;
        }
        return !(view instanceof WebView) || isFlingSupportOnWebview(((WebView) view).getUrl());
    }
}
