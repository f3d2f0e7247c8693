package com.amazon.mShop.web;

import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

public interface MShopWebMigrationContext extends MShopWebContext {
    /** Get the current {@link MShopWebView} */
    MShopWebView getWebView();

    /** Get the current {@literal URL} */
    String getUrl();

    /** Sets the initial return URL to use upon successful sign. */
    void setReturnToUrl(String url);
    /**
     * Marks the next sign-in result as coming from the login-dialog API, so no return-URL
     * navigation follows. Cleared on success or cancel.
     */
    void pendingForSignResultTriggeredByShowLoginDialogAPI();
    /**
     * @return true if the currently loaded page is empty, and when sign-in, we should load the return URL while ignoring the current empty page
     */
    boolean isEmptyAwaitingReturnToUrl();

    /**
     * Launch a new Fragment for the given URL.
     */
    void launchUrl(String url, NavigationOrigin origin);

    /** Get the navigation delegate of the current page */
    MASHNavigationDelegate getNavigationDelegate();
}
