/*
 * Declares one lookup that turns a WebView resource request into a WebResourceResponse.
 */
package com.amazon.mShop.assetscache.api;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public interface AssetsCache {
    WebResourceResponse getPublicResource(WebResourceRequest request);
}
