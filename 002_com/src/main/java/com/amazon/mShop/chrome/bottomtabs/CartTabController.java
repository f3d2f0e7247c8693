package com.amazon.mShop.chrome.bottomtabs;

import androidx.annotation.Keep;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.chrome.R;

/**
 * Cart Tab Controller Class
 */
@Keep
public class CartTabController extends BaseTabController {
    /**
     * Between Me's 20 and Hamburger's 40.
     */
    static final int CART_TAB_ORDER = 30;

    public CartTabController() {
        super();
        mStackName = BottomTabStack.CART.name();
    }

    @Override
    protected int getLayoutId() {
        return (mShowLabel) ? R.layout.bottom_tab_cart_with_label : R.layout.bottom_tab_cart;
    }

    @Override
    String getAccessibilityTextId() {
        return "com.amazon.mShop.chrome:string/accessibility_bottomNav_cart";
    }

    @Override
    public int getOrder() {
        return CART_TAB_ORDER;
    }
}
