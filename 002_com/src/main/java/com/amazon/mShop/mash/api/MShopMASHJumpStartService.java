package com.amazon.mShop.mash.api;

import android.app.Activity;

/**
 * Loads pages in web views ahead of the user's navigation, so that they show at once.
 */
public interface MShopMASHJumpStartService {
    void jumpStart(String uri);

    void jumpStartOnAppStart(String uri, Activity activity);

    /**
     * The web view that was loading the page, now handed over to the caller; null when none was.
     */
    WebViewData getAndRemoveJumpStartedWebViewData(String uri);

    WebViewData getAndRemoveJumpStartedWebViewData(String uri, Activity activity);

    void jumpStartStackTopPage(String stackName);

    boolean isGenericJumpStartEnabled();
}
