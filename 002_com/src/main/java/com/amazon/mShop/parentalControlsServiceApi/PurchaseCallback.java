package com.amazon.mShop.parentalControlsServiceApi;

/**
 * Told once whether a purchase may go on.
 */
public interface PurchaseCallback {

    /**
     * Parental controls do not guard purchases.
     */
    void onPurchaseNotBlocked();

    /**
     * Purchases are guarded and the parent allowed this one.
     */
    void onPurchaseBlockedAndAllowed();

    /**
     * Purchases are guarded and the parent refused this one, or the answer failed.
     */
    void onPurchaseBlockedAndNotAllowed();
}
