package com.amazon.retailsearch.android.ui.buttons;

/**
 * The add-to-cart state of a search result's button. The search result hands it to the cart
 * listener, which passes it on to the fresh cart manager to be updated with the item's quantity.
 */
public class AddToCartState {
}
