package com.amazon.mShop.chrome.bottomtabs;

import android.widget.TextView;

import androidx.annotation.Keep;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.cart.MShopCartController;
import com.amazon.mShop.chrome.R;
import com.amazon.cart.CartResponse;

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

    /**
     * Whether the activity is resumed; a count that arrives while it is paused is not shown.
     */
    private boolean mResumed;

    /**
     * Fetches the cart count again and shows it on the tab, once the tab has its view.
     */
    public void onResume() {
        mResumed = true;
        new MShopCartController().updateCartCount(new MShopCartController.CartCallback() {
            @Override
            public void onSuccess(final CartResponse response) {
                setCartCount(response.getCartCount());
            }

            @Override
            public void onFailure(final CartResponse response) {
                // The last count stays shown.
            }
        }, mContext);
    }

    public void onPause() {
        mResumed = false;
    }

    void setCartCount(final int quantity) {
        final TextView count = mResumed && mTabButtonView != null
                ? mTabButtonView.findViewById(R.id.bottom_tab_cart_count) : null;
        if (count != null) {
            count.setText(quantity > 99 ? "99+" : String.valueOf(quantity));
        }
    }
}
