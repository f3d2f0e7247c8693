package com.amazon.platform.extension.web;

/**
 * A listener of the com.amazon.mShop.android.pageLoad.events extension point, told about the
 * pages that web views load.
 */
public interface PageLoadListener {

    void onPageStarted(PageLoadEvent pageLoadEvent);

    void onPageError(PageLoadEvent pageLoadEvent);

    void onPageReload(PageLoadEvent pageLoadEvent);

    void onJavascriptReady(PageLoadEvent pageLoadEvent);

    void onJSRPainted(PageLoadEvent pageLoadEvent);

    void onPageLoaded(PageLoadEvent pageLoadEvent);
}
