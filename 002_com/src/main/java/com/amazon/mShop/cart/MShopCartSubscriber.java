package com.amazon.mShop.cart;

/**
 * Receives cart count updates, e.g. to refresh UI elements
 */
public interface MShopCartSubscriber {

    /**
     * Called with the latest cart count.
     */
    public void onUpdateCartCount(int cartCount);

}
