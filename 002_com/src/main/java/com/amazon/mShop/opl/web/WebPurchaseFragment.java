package com.amazon.mShop.opl.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.chrome.visibility.VisibilityController;
import com.amazon.mShop.gno.NavMenuUtils;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mShop.rendering.api.UiParams;
import com.amazon.mShop.web.MShopWebMigrationFragment;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mShop.web.MShopWebViewContainer;
import com.amazon.mShop.web.MShopWebViewNotification;
import com.amazon.mShop.web.NativeAppNotification;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.ActionBarMode;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.navigate.FragmentStateHandlerProvider;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.cordova.CordovaInterface;

/**
 * Displays web-rendered purchase views.
 */
public class WebPurchaseFragment extends MShopWebMigrationFragment {

    private static final String TAG = WebPurchaseFragment.class.getSimpleName();

    // Set while an order is being placed on the Thank You Page; used to prevent the user
    // from hitting BACK and removing the fragment before the purchase completes.
    boolean mIsPlacingOrder = false;

    //Entity holding the finite set of possible key-value pairs for UI state
    private Bundle mUiParams = new Bundle();

    // track the WebPurchaseFragments' locations in each stack, keyed by navigation group and stack name
    private static final Map<String, Set<NavigationLocation>> sNavLocations
            = new HashMap<String, Set<NavigationLocation>>();

    /**
     * The two flags stored here are read back later by onStop, getFragmentProvider and
     * handleOnPageFinished. Both must be set for every instance.
     */
    static WebPurchaseFragment newInstance(
            @Nonnull final NavigationParameters navigationParameters,
            boolean isCartPurchase,
            boolean isOneClick) {
        Preconditions.checkArgument(navigationParameters != null, "navigationParameters can not be null");

        final Bundle args = new Bundle();
        args.putBoolean("isCartPurchase", isCartPurchase);
        args.putBoolean("oneClick", isOneClick);

        WebPurchaseFragment fragment = new WebPurchaseFragment();
        fragment.setArguments(args, navigationParameters);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here leaves mUiParams empty. isModalEnabled then still reports modal, because
        // MODAL is its default.
        if (savedInstanceState != null) {
            // A restored purchase page is not meaningful, so finish instead of showing it.
            finish();
            return;
        }
        
        final NavigationLocation webPurchaseFragmentNavLoc = getNavigationLocation();
        if (webPurchaseFragmentNavLoc != null
                && webPurchaseFragmentNavLoc.getNavigable() instanceof WebPurchaseFragmentGenerator) {
            final WebPurchaseFragmentGenerator generator = 
                    (WebPurchaseFragmentGenerator)webPurchaseFragmentNavLoc.getNavigable();
            
            // Without a generator, the fallback below rebuilds the same modal defaults the
            // generator starts with, except for the modal id.
            final Bundle uiParams = generator.getParameters();
            // Copy the generator's entity so that changes here don't affect it
            this.mUiParams = new Bundle(uiParams);
        }
        else {
            //fallback - set default Modal UI style
            mUiParams.putSerializable("ui.content.style", UiContentStyle.MODAL);
            mUiParams.putBoolean("ui.bottomnav.hidden", true);
        }
    }

    @Override
    public void onNavigationLocation(NavigationLocation location) {
        // Stop tracking the previous location if it differs from the new one
        if (getNavigationLocation() != location) { removeLocation(getNavigationLocation()); }
        addLocation(location);
        super.onNavigationLocation(location);
    }

    private static String getKey(NavigationLocation nl) {
        // The key is group and stack joined by a colon, e.g. group "home" and stack "main" give
        // "home:main".
        return String.format("%s:%s", nl.getNavigationGroupName(), nl.getStackName());
    }

    // Returns the tracked purchase locations of the stack this fragment belongs to.
    Set<NavigationLocation> getAllPurchaseLocationsFromCurrentStack() {
        // This returns the live tracked set, not a copy, so callers that remove entries also
        // change the tracking. With no location or no entry, it returns the immutable empty set.
        final NavigationLocation webViewFragmentNl = getNavigationLocation();
        if (webViewFragmentNl != null) {
            @SuppressWarnings("hiding")
            final String KEY = getKey(webViewFragmentNl);
            final Set<NavigationLocation> allPurchaseLocationsFromAllStacksOfSameType
                    = sNavLocations.get(KEY);
            if (allPurchaseLocationsFromAllStacksOfSameType != null) {
                return allPurchaseLocationsFromAllStacksOfSameType;
            }
        }
        return Collections.emptySet();
    }

    /**
     * The map is static and shared by all instances. A set is created on first use for its key,
     * and emptied sets stay in the map.
     */
    private static void addLocation(NavigationLocation location) {
        if (location != null) {
            final String KEY = getKey(location);
            Set<NavigationLocation> purchaseLocationsForStackThisPageBelongsTo
                    = sNavLocations.get(KEY);
            if (purchaseLocationsForStackThisPageBelongsTo == null) {
                purchaseLocationsForStackThisPageBelongsTo = new HashSet<NavigationLocation>();
                sNavLocations.put(KEY, purchaseLocationsForStackThisPageBelongsTo);
            }
            purchaseLocationsForStackThisPageBelongsTo.add(location);
        }
    }

    /**
     * A null location, or a key with no set, is ignored.
     */
    private static void removeLocation(NavigationLocation location) {
        if (location != null) {
            final String KEY = getKey(location);
            Set<NavigationLocation> purchaseLocationsfFromStack
                    = sNavLocations.get(KEY);
            if (purchaseLocationsfFromStack != null) {
                purchaseLocationsfFromStack.remove(location);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        // If using WebPurchaseWebViewClient, do NOT call here as we will already be
        // receiving callbacks from MShopWebViewClient
        if (mWebViewClient instanceof WebPurchaseWebViewClient) { return; }
        handleOnPageStarted(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // If using WebPurchaseWebViewClient, do NOT call here as we will already be
        // receiving callbacks from MShopWebViewClient
        if (mWebViewClient instanceof WebPurchaseWebViewClient) { return; }
        handleOnPageFinished(view, url);
    }

    @Override
    public MShopWebViewClient createWebViewClient() {
        // A jump-started client is reused only if it is an MShopWebViewClient bound to this very
        // web view. Otherwise a WebPurchaseWebViewClient is created. Its callbacks then drive the
        // handle* methods, which makes the fragment-level overrides return early.
        if (mJumpStartedWebViewData != null
                // Make sure we don't hand a client bound to a different MASHWebView
                && mJumpStartedWebViewData.getWebViewClient() instanceof MShopWebViewClient
                && mWebView == mJumpStartedWebViewData.getWebView()) {
            mWebViewClient = (MShopWebViewClient)mJumpStartedWebViewData.getWebViewClient();
        } else {
            mWebViewClient = new WebPurchaseWebViewClient(this, getWebView());
        }
        return mWebViewClient;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // If using WebPurchaseWebViewClient, do NOT call here as we will already be
        // receiving callbacks from MShopWebViewClient
        if (mWebViewClient instanceof WebPurchaseWebViewClient) { return; }
        handleError();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // If using WebPurchaseWebViewClient, do NOT call here as we will already be
        // receiving callbacks from MShopWebViewClient
        if (mWebViewClient instanceof WebPurchaseWebViewClient) { return; }
        handleError();
    }

    private void handleError() {
        // Any load or SSL error re-enables BACK. One-click purchases also leave modal style,
        // unless the checkout modal is open.
        mIsPlacingOrder = false;
        if (isOneClick() && !ShopKitProvider.getService(ModalService.class).isOpen("checkout")) {
            exitModal();
        }
    }

    /**
     * Whether this page is a one-click purchase, as {@link #newInstance} set it.
     */
    private boolean isOneClick() {
        return getArguments().getBoolean("oneClick");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a purchase request is not yet completed, disable the back button
        // to prevent the user from navigating away from the page.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.mIsPlacingOrder) { return true; }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStop() {
        // Cart count is reset only for cart purchases that ended on the thank-you page without a
        // web view error.
        final boolean isCartPurchase = getArguments().getBoolean("isCartPurchase");
        final String url = getWebView() != null ? getWebView().getUrl() : null;
        if (isCartPurchase && isThankYouPage(url)) {
            if (!(getContainer()).isWebViewReceivedError()) {
                // Cart should be zero, so notify web pages of this
                MShopWebViewNotification.notifyCartCountChanged(0);
            }
        }
        super.onStop();
    }

    /**
     * Closes the webview modal contained in this fragment.
     * This sets the UIParams to indicate page style and sends a broadcast
     * that the top-most view changed.
     */
    void exitModal() {
        final Activity mActivity = this.getActivity();
        // With no activity or a detached fragment, nothing changes, not even mUiParams.
        if (mActivity == null || isDetached()) { return; }

        mUiParams.putSerializable("ui.content.style", UiContentStyle.PAGE);
        mUiParams.putBoolean("ui.bottomnav.hidden", false);
        // Update the UiParams in NavigationLocation
        final NavigationLocation webPurchaseFragmentNavLoc = getNavigationLocation();
        if (webPurchaseFragmentNavLoc != null
                && webPurchaseFragmentNavLoc.getNavigable() instanceof WebPurchaseFragmentGenerator) {
            final WebPurchaseFragmentGenerator generator =
                    (WebPurchaseFragmentGenerator)webPurchaseFragmentNavLoc.getNavigable();
            // A copy goes to the generator, so a fragment rebuilt from this location starts in
            // page style, and later edits here don't leak into it.
            generator.setParameters(new Bundle(mUiParams));
        }

        if (ShopKitProvider.getService(NavigationService.class).isEnabled()
            && getContext() instanceof ChromeExtensionManagerActivity) {
            ((ChromeExtensionManagerActivity) getContext())
                        .getChromeExtensionManager()
                        .execute(VisibilityController.class,
                                (controller) -> controller.setActionBarMode(ActionBarMode.DEFAULT.name()));
        }
        // The broadcast comes last, so receivers of the top-most-view change see the updated UI
        // params.
        NavMenuUtils.unlockGNODrawer((AmazonActivity) mActivity);
        Intent uiChanged = new Intent();
        uiChanged.setAction("com.amazon.mShop.TopMostViewChangedReceiverIntent");
        mActivity.sendBroadcast(uiChanged);
    }

    @Override
    public boolean onSearchRequested() {
        //If the webview modal is currently showing (e.g. purchase modal), prevent search
        return isModalEnabled() ? true : false;
    }

    @Override
    public boolean onSearchRequested(final String initalQuery, final boolean selectInitialQuery) {
        return onSearchRequested();
    }

    /**
     * Check whether the webview modal is currently showing.
     */
    boolean isModalEnabled() {
        // A missing style counts as MODAL, so an empty bundle is treated as modal.
        final UiContentStyle style = UiParams.getStyle(getUiParams(), UiContentStyle.MODAL);
        return UiContentStyle.MODAL.equals(style) ? true : false;
    }

    @Nullable
    @Override
    public Bundle getUiParams() {
        return mUiParams;
    }

    class WebPurchaseWebViewClient extends MShopWebViewClient {
        public WebPurchaseWebViewClient(CordovaInterface cordova, MASHWebView webView) {
            super(cordova, webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            handleOnPageStarted(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            handleOnPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            handleError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            handleError();
        }
    }

    private void logFragmentStackSizeBeforeItIsCleared(final FragmentStack fragmentStack) {
        // The size is part of the counter name, e.g. a stack of 4 logs a count of 1 under
        // "WebPurchaseFragmentStackSize_4".
        logMetric("WebPurchaseFragmentStackSize_" + fragmentStack.size());
    }

    private void logNavServiceClearHistory(final int fragmentsAffected) {
        logMetric("WebPurchaseFragmentCount_" + fragmentsAffected);
    }

    private void logMetric(String metric) {
        final MetricsDcmWrapper metricsDcmWrapper = MetricsDcmWrapper.getInstance();
        final MetricEvent metricEvent = metricsDcmWrapper.createMetricEvent("WebPurchaseFragment");
        metricEvent.addCounter(metric, 1d);
        metricsDcmWrapper.logMetricEvent(metricEvent);
    }

    ///////////////////////////////////////////////////////////////////
    // Navigation Service-related
    ///////////////////////////////////////////////////////////////////

    public static class NavEventListener implements NavigationStateChangeEventListener {
        @Override
        public void onCurrentLocationChanged(final NavigationStateChangeEvent event) {
            // do nothing
        }

        @Override
        public void onNavigationLocationsRemoved(final NavigationLocationsRemovedEvent event) {
            // Locations dropped by the navigation service are removed from the static tracking.
            // This keeps them from being removed again after a later purchase.
            for (NavigationLocation removedNl : event.getRemovedLocations()) {
                removeLocation(removedNl);
            }
        }
    }

    @Override
    public FragmentStateHandlerProvider getFragmentProvider(NavigationParameters parameters) {
        /* If url is thank-you URL, use the default provider.
         * Otherwise, create new FragmentGenerator for WebPurchaseFragment.
         */
        if (mWebView != null && isThankYouPage(mWebView.getUrl())) {
            // Pages other than the thank-you page are rebuilt as WebPurchaseFragment with the same
            // flags and a copy of the current UI state.
            return super.getFragmentProvider(parameters);
        } else {
            final boolean isCartPurchase = getArguments().getBoolean("isCartPurchase");
            final boolean isOneClick = getArguments().getBoolean("oneClick");

            //Create generator that holds the parameters
            final WebPurchaseFragmentGenerator generator = new WebPurchaseFragmentGenerator(parameters, isCartPurchase, isOneClick);
            if (mUiParams != null) { generator.setParameters(new Bundle(mUiParams)); }  // Copying prevents unintended side-effects
            return generator;
        }
    }

    @Override
    public FragmentStateHandlerProvider getFragmentProvider(NavigationRequest request) {
        /* If url is thank-you URL, use the default provider.
         * Otherwise, create new FragmentGenerator for WebPurchaseFragment.
         */
        if (mWebView != null && isThankYouPage(mWebView.getUrl())) {
            return super.getFragmentProvider(request);
        } else {
            final boolean isCartPurchase = getArguments().getBoolean("isCartPurchase");
            final boolean isOneClick = getArguments().getBoolean("oneClick");

            //Create generator that holds the parameters
            final WebPurchaseFragmentGenerator generator = new WebPurchaseFragmentGenerator(request, isCartPurchase, isOneClick);
            if (mUiParams != null) { generator.setParameters(new Bundle(mUiParams)); }  // Copying prevents unintended side-effects
            return generator;
        }
    }

    private void handleOnPageStarted(WebView view, String url) {
        // Only the thank-you page changes UI state and blocks BACK. Other pages are ignored here.
        if (isThankYouPage(url)) {
            //Show the default action bar and switch the UI state to page style, unless the checkout modal is open.
            if( (ShopKitProvider.getService(NavigationService.class).isEnabled()
                    && getContext() instanceof ChromeExtensionManagerActivity
                    && !ShopKitProvider.getService(ModalService.class).isOpen("checkout"))) {
                ((ChromeExtensionManagerActivity) getContext())
                        .getChromeExtensionManager()
                        .execute(VisibilityController.class,
                                (controller) -> controller.setActionBarMode(ActionBarMode.DEFAULT.name()));
                //Modify navigation entity to represent UI style at this navigation point
                mUiParams.putBoolean("ui.bottomnav.hidden", false);
                mUiParams.putSerializable("ui.content.style", UiContentStyle.PAGE);
                //Get NavigationLocation for this WebPurchaseFragmentGenerator and update the entity
                final NavigationLocation webPurchaseFragmentNavLoc = getNavigationLocation();
                if (webPurchaseFragmentNavLoc != null
                        && webPurchaseFragmentNavLoc.getNavigable() instanceof WebPurchaseFragmentGenerator) {
                    final WebPurchaseFragmentGenerator generator =
                            (WebPurchaseFragmentGenerator)webPurchaseFragmentNavLoc.getNavigable();
                    generator.setParameters(new Bundle(mUiParams));
                }
            }

            // BACK stays blocked until a page finishes, an error arrives, or the 30 s timer below
            // fires.
            mIsPlacingOrder = true;

            // If website times out, reset the flag anyway
            final Platform platform = Platform.Factory.getInstance();
            // Each thank-you page start schedules its own reset, 30000 ms later. Starts at 0 s and
            // 20 s clear the flag at 30 s, which is 10 s before the second start's timer.
            platform.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Must set the mIsPlacingOrder flag back to false;
                    // otherwise, even if the back button is pressed, it would be ignored
                    // from WebPurchaseFragment.dispatchKeyEvent
                    WebPurchaseFragment.this.mIsPlacingOrder = false;
                }
            }, 30000L);
        }
    }

    private void handleOnPageFinished(final WebView view, String url) {
        // The flag is cleared for every finished page, not only the thank-you page.
        mIsPlacingOrder = false;

        final MShopWebViewContainer container = getContainer();
        // With the navigation service enabled, the web view's current URL decides instead of the
        // callback URL.
        url = ShopKitProvider.getService(NavigationService.class).isEnabled() ? view.getUrl() : url;
        if (isThankYouPage(url) && container != null && !container.isWebViewReceivedError()) {
            if (!ShopKitProvider.getService(ModalService.class).isOpen("checkout")) {
                exitModal();
            }

            // Cart should be zero, so notify web pages and native apps of this
            if (getArguments().getBoolean("isCartPurchase")) {
                MShopWebViewNotification.notifyCartCountChanged(0);
                NativeAppNotification.notifyNativeCartChanged(0);
            }

            // once the purchase has succeeded, the prior purchase locations
            // need to be cleaned from the history
            if (!ShopKitProvider.getService(ModalService.class).isOpen("checkout")) {
                final NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
                if (navigationService.isEnabled()) {
                    // The current location is removed from the live set, which also stops tracking
                    // it. The logged count therefore covers only the earlier purchase pages.
                    final Set<NavigationLocation> allWebViewVidsEventsThankYouLocations = getAllPurchaseLocationsFromCurrentStack();
                    // Remove the current WebPurchaseFragment location (i.e. do not delete the current fragment)
                    allWebViewVidsEventsThankYouLocations.remove(getNavigationLocation());
                    logNavServiceClearHistory(allWebViewVidsEventsThankYouLocations.size());
                    navigationService.removeLocations(allWebViewVidsEventsThankYouLocations, null);
                    clearHistory();
                } else {
                    // clear the history so we can't hit Back and still see the purchase pages
                    final FragmentStack fragmentStack = getFragmentStack();
                    if (fragmentStack != null) {
                        logFragmentStackSizeBeforeItIsCleared(fragmentStack);
                        fragmentStack.clearHistory();
                    }
                }
            }
        }
    }
}
