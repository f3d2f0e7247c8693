package com.amazon.mShop.web;

import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.navigate.FragmentStack;

import org.apache.cordova.CordovaInterface;

/**
 * A screen that hosts web fragments: it keeps their stack and makes their web view clients.
 */
public interface MShopWebContext {
    FragmentStack getFragmentStack();

    MShopWebViewClient createWebViewClient(CordovaInterface cordova, MASHWebView webView);

    /**
     * Called when a web view cannot go back any further.
     */
    void onUnhandledGoback();
}
