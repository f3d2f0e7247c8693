package com.amazon.mShop.util;

import android.net.Uri;
import android.webkit.WebView;

import com.amazon.platform.navigation.api.state.NavigationOrigin;

/**
 * Where a navigation from a web page started.
 */
public final class NavigationOriginUtil {

    static final String HANDLER_METADATA_KEY = "handler";

    private NavigationOriginUtil() {
    }

    /**
     * @return the page the web view shows, with the handler's class name as metadata; the handler's class
     *         when there is no page
     */
    public static NavigationOrigin getNavigationOrigin(final WebView webView, final Class<?> handlerClass) {
        final String url = webView == null ? null : webView.getUrl();
        if (Util.isEmpty(url)) {
            return new NavigationOrigin(handlerClass);
        }
        final NavigationOrigin origin = new NavigationOrigin(Uri.parse(url));
        origin.addToMetadata(HANDLER_METADATA_KEY, handlerClass.getName());
        return origin;
    }
}
