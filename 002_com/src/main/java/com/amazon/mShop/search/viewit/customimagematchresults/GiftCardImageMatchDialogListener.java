package com.amazon.mShop.search.viewit.customimagematchresults;

/**
 * Receives the gift card image match dialog's button and dismiss events; the presenter implements
 * it.
 */
public interface GiftCardImageMatchDialogListener {

    /**
     * Callback for when the user clicks the shop option.
     */
    void onShopClicked();

    /**
     * Callback for when the user clicks the add to cart option.
     */
    void onAddToCartClicked();

    /**
     * Callback for when the user dismisses the dialog.
     */
    void onUserDismiss();
}
