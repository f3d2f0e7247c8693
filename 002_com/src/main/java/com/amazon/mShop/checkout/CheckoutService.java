package com.amazon.mShop.checkout;

import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;

/**
 * The core interface for OPL API for route handler to work.
 */
public interface CheckoutService {

    /**
     * This method provides a checkout handler for checkout context
     *
     * @return native checkout handler to handle navigation requests
     */
    NavigationRequestHandler getCheckoutHandler();
}
