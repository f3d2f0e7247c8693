package com.amazon.mShop.web;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.amazon.mShop.mash.urlrules.InvalidURLListener;
import com.amazon.mShop.mash.urlrules.TYPHandler;
import com.amazon.mShop.rendering.api.NavigableUi;
import com.amazon.mShop.scope.web.fragment.InteractionWebFragmentDependencies;
import com.amazon.mobile.mash.MASHWebViewClient;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.navigation.api.state.NavigationLocation;

/**
 * Base of the web fragments that the navigation service places: it knows its navigation location,
 * tells its subclass when it is shown and hidden, and hears of its web view's page loads.
 */
public abstract class MShopWebBaseFragment<T extends InteractionWebFragmentDependencies> extends InteractionWebFragment<T>
        implements NavigableUi, MASHWebViewClient.NavigationListener, InvalidURLListener {

    private NavigationLocation mNavigationLocation;
    /** True until the fragment has been shown once */
    private boolean mInitialLifeCycle = true;

    @Override
    public void onNavigationLocation(NavigationLocation location) {
        mNavigationLocation = location;
    }

    @Override
    public NavigationLocation getNavigationLocation() {
        return mNavigationLocation;
    }

    /**
     * The page of this fragment: the pending load that the arguments carry, else the navigation
     * parameters it was made with.
     */
    protected NavigationParameters getNavParams() {
        Bundle args = getArguments();
        if (args != null && args.get("pendingLoad") instanceof NavigationParameters) {
            return (NavigationParameters) args.get("pendingLoad");
        }
        return getNavigationParameters();
    }

    /**
     * Registers the fragment for its web view's page loads once the web view is made.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getWebView() != null && getWebView().getWebViewClient() instanceof MASHWebViewClient) {
            ((MASHWebViewClient) getWebView().getWebViewClient()).setNavigationListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onShown();
        }
    }

    @Override
    public void onPause() {
        if (!isHidden()) {
            onHidden();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
        } else {
            onShown();
        }
    }

    /**
     * Runs when the fragment comes on screen: resumed while shown, or shown again. The first time
     * ends the initial life cycle.
     */
    protected void onShown() {
        mInitialLifeCycle = false;
    }

    /**
     * Whether the fragment has not been shown yet.
     */
    protected boolean isInitialLifeCycle() {
        return mInitialLifeCycle;
    }

    /**
     * Runs when the fragment leaves the screen: paused while shown, or hidden.
     */
    protected void onHidden() {
    }

    protected String getWeblabTreatment(int weblabId) {
        return Weblabs.getWeblab(weblabId).getTreatment();
    }

    /**
     * Whether the URL is the order confirmation page.
     */
    protected boolean isThankYouPage(String url) {
        return TYPHandler.isThankYouPage(url);
    }

    // Page loads of the web view; subclasses override those they use.

    @Override
    public void onPageStarted(WebView view, String url) {
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onFirstPageStarted(WebView view, String url) {
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean shouldOverrideForwardNavigation(NavigationRequest request) {
        return false;
    }
}
