/*
 * A Button that holds a BuyButtonController and builds a friend-app button label from that
 * controller's product.
 */
package com.amazon.mShop.details;

import android.widget.Button;

import com.amazon.mShop.control.item.BuyButtonController;
import com.amazon.mShop.control.item.ProductController;

public class BuyButtonView extends Button {
    protected BuyButtonController buyButtonController;

    public BuyButtonController getBuyButtonController() {
        return buyButtonController;
    }

    /**
     * Finds a FriendAppProxy for the controller's product and asks it for a label, so
     * buyButtonController must be set before this is called.
     */
    protected String getFriendAppText() {
        ProductController product = buyButtonController.getProductController();
        FriendAppProxy proxy = FriendAppProxy.Factory.getProxy(product);
        return proxy.getButtonLabel(getContext());
    }

    protected BuyButtonView() {
        super(null);
    }
}
