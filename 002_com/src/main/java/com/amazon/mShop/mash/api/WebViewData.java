package com.amazon.mShop.mash.api;

import com.amazon.mShop.web.MShopWebChromeClient;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mShop.web.MShopWebViewClient;

/**
 * A web view made ahead of time, with its clients.
 */
public interface WebViewData {
    MShopWebView getWebView();

    MShopWebChromeClient getWebChromeClient();

    MShopWebViewClient getWebViewClient();
}
