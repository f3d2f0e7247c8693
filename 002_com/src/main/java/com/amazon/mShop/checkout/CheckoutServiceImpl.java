/*
 * Hands out the checkout navigation handler and web purchase fragment generators. The handler gets
 * platform services through a small dependency object. That object looks each service up from
 * ShopKitProvider when it is asked, and does not hold any service itself.
 */
package com.amazon.mShop.checkout;

import androidx.annotation.Keep;

import com.amazon.mShop.checkout.mash.urlrules.CheckoutHandler;
import com.amazon.mShop.checkout.opl.web.WebPurchaseFragmentGenerator;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.parentalControlsServiceApi.ParentalControlsService;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;

@Keep
public class CheckoutServiceImpl implements CheckoutService {

    @Override
    public NavigationRequestHandler getCheckoutHandler() {
        // Each call builds a new handler and a new dependency object, so nothing is kept between
        // calls.
        return new CheckoutHandler(new ShopKitDependencies());
    }

    public FragmentGenerator getWebPurchaseFragmentGenerator(NavigationParameters navigationParameters,
            boolean isCartPurchase, boolean isOneClick) {
        // Both flags go to the generator as they are, and it writes them into the arguments of
        // every fragment it builds.
        return new WebPurchaseFragmentGenerator(navigationParameters, isCartPurchase, isOneClick);
    }

    /**
     * Every accessor asks ShopKitProvider again each time it is called, so the handler gets
     * whatever instance the provider returns at that moment.
     */
    private static class ShopKitDependencies implements CheckoutHandler.Dependencies {

        @Override
        public ModalService modalService() {
            return ShopKitProvider.getService(ModalService.class);
        }

        @Override
        public NavigationService navigationService() {
            return ShopKitProvider.getService(NavigationService.class);
        }

        @Override
        public ParentalControlsService parentalControlsService() {
            return ShopKitProvider.getService(ParentalControlsService.class);
        }

        @Override
        public StoreModesService storeModesService() {
            return ShopKitProvider.getService(StoreModesService.class);
        }
    }
}
