/*
 * Checks with the parental controls service whether a purchase may go ahead, and only then opens
 * the web purchase screen for a checkout navigation request. The screen generator is built once
 * per request from the URI's navigation parameters and a cart-page flag taken from the web view's
 * current URL. A callback either presents it in a full-screen "checkout" modal or, if that modal
 * is already open, pushes it onto the current navigation stack. The request is reported as handled
 * whatever the parental-control outcome.
 */
package com.amazon.mShop.checkout.mash.urlrules;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.amazon.mShop.checkout.opl.web.WebPurchaseFragment;
import com.amazon.mShop.checkout.opl.web.WebPurchaseFragmentGenerator;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.modal.api.ModalConfiguration;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.modal.api.layout.FullScreenModalLayout;
import com.amazon.mShop.modal.api.layout.FullScreenModalParameters;
import com.amazon.mShop.parentalControlsServiceApi.ParentalControlsService;
import com.amazon.mShop.parentalControlsServiceApi.PurchaseCallback;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.util.NavigationOriginUtil;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;

public class CheckoutHandler implements NavigationRequestHandler {

    //Our dependencies
    private final Dependencies mDependencies;

    /**
     * Extends the purchase fragment's dependencies so the same object can be passed straight to
     * WebPurchaseFragmentGenerator, adding the services needed for modals, parental checks and
     * store-mode cart detection.
     */
    public interface Dependencies
        extends WebPurchaseFragment.Dependencies {
        @Override
        NavigationService navigationService();
        ModalService modalService();
        ParentalControlsService parentalControlsService();
        StoreModesService storeModesService();
    }

    /**
     * @param dependencies Dependencies for this object
     */
    public CheckoutHandler(final Dependencies dependencies) {
        mDependencies = dependencies;
    }

    @Override
    public boolean handle(final NavigationRequest navigationRequest) {
        final Context context = navigationRequest.getContext();
        final String uri = navigationRequest.getUri().toString();
        // Return whether the request was handled. If not, the framework will
        // try the next handler or open the URL in WebView.

        boolean isCartPage = isCartPage(context, navigationRequest.getWebView());
        // XXX: CheckoutHandler needs to update to support one-click purchases
        final WebPurchaseFragmentGenerator webPurchaseFragmentGenerator =
                new WebPurchaseFragmentGenerator(NavigationParameters.get(uri), mDependencies, isCartPage, false);
        // Computed here and captured by the callback, so the modal or pushed screen records where
        // the navigation came from.
        final NavigationOrigin navigationOrigin = NavigationOriginUtil
                .getNavigationOrigin(navigationRequest.getWebView(), this.getClass());

        final PurchaseCallback purchaseCallback = new PurchaseCallback() {

            private void continueWithPurchase() {
                final ModalService modalService = mDependencies.modalService();
                // A single "checkout" modal is kept: when one is already showing, the new screen
                // is pushed inside it rather than presenting a second modal.
                if (!modalService.isOpen("checkout")) {
                    ModalConfiguration modalConfiguration =
                            new ModalConfiguration(
                                    FullScreenModalLayout.class,
                                    new FullScreenModalParameters(webPurchaseFragmentGenerator),
                                    null,
                                    ModalConfiguration.DuplicateModalStrategy.DUPLICATE_MODAL_STRATEGY_REPLACE
                    );

                    modalService.presentModal("checkout", modalConfiguration, navigationOrigin);
                } else {
                    mDependencies.navigationService().push(
                            webPurchaseFragmentGenerator,
                            NavigationStackInfo.CURRENT,
                            navigationOrigin,
                            null);
                }
            }

            @Override
            public void onPurchaseNotBlocked() {
                continueWithPurchase();
            }

            @Override
            public void onPurchaseBlockedAndAllowed() {
                continueWithPurchase();
            }

            @Override
            public void onPurchaseBlockedAndNotAllowed() {
                // We don't want to continue with the purchase in the NotAllowed case
            }
        };

        // The purchase decision is handed to the callback, and the method returns true without
        // waiting for it, so the framework never falls back to loading the URL itself, even when
        // the purchase ends up blocked.
        mDependencies.parentalControlsService().checkForPurchase(purchaseCallback);
        return true;
    }

    /**
     * Checks whether the request is for a cart page (Cart, Storemode-Cart)
     */
    private boolean isCartPage(final Context context, final WebView webView) {
        // Stays false when the web view reports a null or empty URL, so neither page-type lookup
        // runs.
        boolean isCartPage = false;
        final String url = webView.getUrl();
        if (!TextUtils.isEmpty(url)) {
            // A URL whose page type is "Cart" yields true at once, without asking the store-modes
            // service. Any other URL is a cart page only if that service reports it as a
            // store-mode cart.
            isCartPage = "Cart".equals(PageTypeHelper.getPageType(url))
                    || mDependencies.storeModesService().isStoreCart(context, url);
        }
        return isCartPage;
    }
}
