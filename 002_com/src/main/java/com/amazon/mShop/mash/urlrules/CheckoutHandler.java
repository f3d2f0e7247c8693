/*
 * Routes checkout links to the web purchase flow after a parental controls check. When the
 * checkout-modal weblab is T1, the purchase opens in a full-screen modal named checkout; otherwise
 * it is opened as a web purchase activity. If the weblab is off and the current screen already
 * shows web purchase content, the request is left unhandled. The intent, fragment generator and
 * navigation origin are built up front and captured by the purchase callback. The callback
 * continues only when the purchase is not blocked, or is blocked but then allowed.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.modal.api.ModalConfiguration;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.modal.api.layout.FullScreenModalLayout;
import com.amazon.mShop.modal.api.layout.FullScreenModalParameters;
import com.amazon.mShop.opl.web.WebPurchaseFragmentGenerator;
import com.amazon.mShop.opl.web.WebPurchaseMigrationActivity;
import com.amazon.mShop.parentalControlsServiceApi.ParentalControlsService;
import com.amazon.mShop.parentalControlsServiceApi.PurchaseCallback;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.NavigationOriginUtil;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

public class CheckoutHandler implements NavigationRequestHandler {
    @Override
    public boolean handle(final NavigationRequest request) {
        final Context context = request.getContext();
        // Read once per request, so the callback uses this captured value even if it runs later.
        final boolean checkoutMigrationEnabled =
                "T1".equals(Weblabs.getWeblab(R.id.CHECKOUT_MODAL).getTreatment());

        // Web purchase content is already shown here, so leave the navigation unhandled
        if (!checkoutMigrationEnabled && context instanceof ContentTypeProvider
                && "WebPurchase".equals(((ContentTypeProvider) context).getContentType())) {
            return false;
        }

        // The same activity class and URL feed both the intent for normal navigation and, through
        // NavigationParameters, the fragment generator used by the modal. This lets either path
        // show the same page.
        Class<? extends WebPurchaseMigrationActivity> targetedActivity = WebPurchaseMigrationActivity.class;
        String url = request.getUri().toString();
        final Intent intent = ActivityUtils.getStartWebActivityIntent(context, targetedActivity, url, false, -1);

        // Worked out from the page the web view currently shows, not from the target URL. The same
        // flag goes into the intent and into the fragment generator, so both paths see it.
        final boolean isCartPurchase = isCartPage(context, request.getWebView());
        intent.putExtra("isCartPurchase", isCartPurchase);

        final WebPurchaseFragmentGenerator webPurchaseFragmentGenerator =
                new WebPurchaseFragmentGenerator(NavigationParameters.get(url), isCartPurchase, false);
        final NavigationOrigin navOrigin =
                NavigationOriginUtil.getNavigationOrigin(request.getWebView(), this.getClass());

        PurchaseCallback purchaseCallback = new PurchaseCallback() {
            private void continueWithPurchase() {
                ModalService modalService = ShopKitProvider.getService(ModalService.class);
                // If a checkout modal is already open, the flow falls back to normal navigation
                // instead of presenting another one. The replace strategy in the configuration
                // only applies to the modal this branch presents.
                if (checkoutMigrationEnabled && !modalService.isOpen("checkout")) {
                    FullScreenModalParameters modalParameters =
                            new FullScreenModalParameters(webPurchaseFragmentGenerator);
                    ModalConfiguration modalConfiguration =
                            new ModalConfiguration(FullScreenModalLayout.class, modalParameters, null,
                                    ModalConfiguration.DuplicateModalStrategy.DUPLICATE_MODAL_STRATEGY_REPLACE);
                    modalService.presentModal("checkout", modalConfiguration,
                                    navOrigin);
                } else {
                    // Fallback path, used when the weblab is not T1 or a checkout modal is already
                    // open.
                    ShopKitProvider.getService(NavigationService.class).navigate(context, intent,
                            webPurchaseFragmentGenerator, navOrigin);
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

            // A purchase that is blocked and not allowed opens nothing.
            @Override
            public void onPurchaseBlockedAndNotAllowed() {
                // Do nothing
            }

        };

        ParentalControlsService parentalControlsService = ShopKitProvider.getService(ParentalControlsService.class);
        // The outcome arrives through the callback, possibly after handle has returned. The
        // request is reported as handled whether or not checkout ends up opening.
        parentalControlsService.checkForPurchase(purchaseCallback);

        return true;
    }

    /**
     * True when the web view's current page type is Cart, or when the store modes service reports
     * a store cart for that URL. An empty or null URL gives false.
     */
    private boolean isCartPage(Context context, WebView webView) {
        String url = webView.getUrl();
        if (!TextUtils.isEmpty(url)) {
            boolean isMobileCartPage = "Cart".equals(PageTypeHelper.getPageType(url));
            if (isMobileCartPage) {
                return true;
            } else {
                return ShopKitProvider.getService(StoreModesService.class).isStoreCart(context, url);
            }
        }
        return false;
    }

}
