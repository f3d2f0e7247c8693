package com.amazon.windowshop.fling.wishlist;

/**
 * Told that the customer's wish list changed outside the tray, so the tray reloads it.
 */
public interface WishListUpdateListener {

    void onWishListUpdated();
}
