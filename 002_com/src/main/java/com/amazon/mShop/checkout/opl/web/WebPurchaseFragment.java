/*
 * Hosts the web checkout page and blocks the back key while an order is being placed. When a page
 * that isThankYouPage accepts starts loading, mIsPlacingOrder is set. The back key is swallowed
 * until the page finishes, an error arrives, or a 30-second timer clears the flag. When a cart
 * purchase reaches a thank-you page without error, the cart count is reported as zero. UI
 * parameters come from the generator that created this fragment when the navigation location holds
 * one, and they are copied into every generator this fragment builds, so the modal style carries
 * on from page to page.
 */
package com.amazon.mShop.checkout.opl.web;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mShop.rendering.api.UiParams;
import com.amazon.mShop.scope.web.fragment.WebMigrationFragmentDependencies;
import com.amazon.mShop.web.MShopWebMigrationFragment;
import com.amazon.mShop.web.MShopWebViewContainer;
import com.amazon.mShop.web.MShopWebViewNotification;
import com.amazon.mShop.web.NativeAppNotification;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.FragmentStateHandlerProvider;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationLocation;

import javax.annotation.Nullable;

public class WebPurchaseFragment extends MShopWebMigrationFragment<WebMigrationFragmentDependencies> {

    /**
     * What the checkout needs around this fragment.
     */
    public interface Dependencies {
        NavigationService navigationService();
    }

    /**
     * Set when a thank-you page starts loading, and while it is true the back key is consumed. It
     * is cleared by page finish, by load errors and by a delayed reset.
     */
    boolean mIsPlacingOrder = false;

    /**
     * Starts as an empty bundle, and onCreate either replaces it with a copy of the generator's
     * parameters or fills in modal defaults.
     */
    private Bundle mUiParams = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore from saved state the fragment calls finish() and returns, so no UI
        // parameters are set up for it.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        //get params from navigation
        NavigationLocation navigationLocation = getNavigationLocation();
        if (navigationLocation != null && navigationLocation.getNavigable() instanceof WebPurchaseFragmentGenerator) {
            Bundle params = ((WebPurchaseFragmentGenerator) navigationLocation.getNavigable()).getParameters();
            // The bundle is copied, so putting or removing keys here does not change the
            // generator's bundle, and the generator's changes don't reach this one.
            mUiParams = new Bundle(params);
        } else {
            //set default ui params for checkout modal
            mUiParams.putSerializable("ui.content.style", UiContentStyle.MODAL);
            //hide bottomnav too
            mUiParams.putBoolean("ui.bottomnav.hidden", true);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        handleOnPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        handleOnPageFinished(view);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        handleError();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handleError();
    }

    /**
     * A load error or an SSL error unblocks the back key, so the user is not kept on a page that
     * failed.
     */
    private void handleError() {
        mIsPlacingOrder = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key is swallowed, and only while an order is being placed; every other key
        // goes to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mIsPlacingOrder) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStop() {
        Bundle args = getArguments();
        // The arguments are written by WebPurchaseFragmentGenerator.newInstance. If there are no
        // arguments, the purchase counts as not coming from the cart.
        boolean isCartPurchase = args != null && args.getBoolean("isCartPurchase");
        String currentUrl = getWebView() != null ? getWebView().getUrl() : null;
        // Also sets the web cart count to zero when the fragment stops on a thank-you page that
        // loaded without a WebView error, so the count is updated even if the finish callback was
        // missed.
        if (isCartPurchase && isThankYouPage(currentUrl) && !getContainer().isWebViewReceivedError()) {
            MShopWebViewNotification.notifyCartCountChanged(0);
        }

        super.onStop();
    }

    @Override
    public boolean onSearchRequested() {
        // Returns true only when the UI style is modal; any other style returns false.
        return isModalEnabled();
    }

    @Override
    public boolean onSearchRequested(String query, boolean selectInitialQuery) {
        return onSearchRequested();
    }

    boolean isModalEnabled() {
        Bundle params = getUiParams();
        // A bundle with no style falls back to MODAL, so an empty bundle counts as modal.
        return UiContentStyle.MODAL.equals(UiParams.getStyle(params, UiContentStyle.MODAL));
    }

    /**
     * Get the UI parameters for navigation. Defaults to modal mode if none are specified
     * @return The UI parameters
     */
    @Override
    @Nullable
    public Bundle getUiParams() {
        return mUiParams;
    }

    @Override
    public FragmentStateHandlerProvider getWebFragmentProvider(NavigationParameters parameters) {
      return getFragmentProvider(parameters);
    }

    @Override
    public FragmentStateHandlerProvider getFragmentProvider(NavigationParameters parameters) {
        // Once the current page is a thank-you page, later navigations get the base class's
        // provider. Otherwise a new purchase generator is built with the same cart and one-click
        // flags and a copy of this fragment's UI params.
        if (mWebView != null && isThankYouPage(mWebView.getUrl())) {
            return super.getFragmentProvider(parameters);
        }

        Bundle args = getArguments();
        boolean isCartPurchase = args != null && args.getBoolean("isCartPurchase");
        boolean isOneClick = args != null && args.getBoolean("oneClick");

        WebPurchaseFragmentGenerator webPurchaseFragmentGenerator =
                new WebPurchaseFragmentGenerator(parameters, isCartPurchase, isOneClick);
        if (mUiParams != null) {
            // propagate UI params forward
            webPurchaseFragmentGenerator.setParameters(new Bundle(mUiParams));
        }

        return webPurchaseFragmentGenerator;
    }

    @Override
    public FragmentStateHandlerProvider getFragmentProvider(NavigationRequest request) {
        // Same choice as the NavigationParameters version, but the generator is built from the
        // request, which also carries its navigation start time on to the next fragment.
        if (mWebView != null && isThankYouPage(mWebView.getUrl())) {
            return super.getFragmentProvider(request);
        }

        Bundle args = getArguments();
        boolean isCartPurchase = args != null && args.getBoolean("isCartPurchase");
        boolean isOneClick = args != null && args.getBoolean("oneClick");

        WebPurchaseFragmentGenerator webPurchaseFragmentGenerator
                = new WebPurchaseFragmentGenerator(request, isCartPurchase, isOneClick);
        if (mUiParams != null) {
            // propagate UI params forward
            webPurchaseFragmentGenerator.setParameters(new Bundle(mUiParams));
        }

        return webPurchaseFragmentGenerator;
    }

    private void handleOnPageStarted(String url) {
        if (isThankYouPage(url)) {
            // Example: if neither a finish callback nor an error callback arrives, the delayed
            // task clears the flag 30000 ms later and the back key works again. The task is not
            // cancelled, so it runs even after a normal finish.
            mIsPlacingOrder = true;
            // If fail to received error for some reason, reset order placing flag to unblock back button pressing
            Platform.Factory.getInstance().invokeLater(() -> mIsPlacingOrder = false, 30000L); // 30s fail-safe
        }
    }

    private void handleOnPageFinished(WebView view) {
        // The flag is cleared on every page finish, not only on thank-you pages.
        mIsPlacingOrder = false;
        MShopWebViewContainer container = getContainer();
        // The cart counts are set to zero only for cart purchases whose thank-you page loaded
        // without a WebView error, and both the web and the native cart listeners are told.
        if (isThankYouPage(view.getUrl()) && container != null && !container.isWebViewReceivedError()) {
            Bundle args = getArguments();
            boolean isCartPurchase = args != null && args.getBoolean("isCartPurchase");
            if (isCartPurchase) {
                MShopWebViewNotification.notifyCartCountChanged(0);
                NativeAppNotification.notifyNativeCartChanged(0);
            }

            // For now, direct-buy path does not update cart.
        }
    }
}
