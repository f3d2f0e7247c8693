package com.amazon.mShop.search.viewit.recommendations;

/**
 * Hears what the customer does with the product list dialog.
 */
public interface ProductListEventListener {

    /**
     * The customer tapped the product at the index of the list.
     */
    void onProductListItemClick(int index);

    /**
     * The dialog closed without a choice.
     */
    void onDismiss();
}
