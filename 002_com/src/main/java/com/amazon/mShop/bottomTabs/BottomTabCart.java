/*
 * A cart tab view that adds a centered 10sp TextView filling the tab, gets its cart controller
 * injected at construction, and on each attach asks that controller for the count, showing a
 * successful result through setCartCount.
 */
package com.amazon.mShop.bottomTabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.amazon.cart.CartResponse;
import com.amazon.mShop.cart.MShopCartController;
import com.amazon.mShop.chrome.ChromeShopkitModule;

import javax.inject.Inject;

/**
 * The Cart tab of the {@link BottomTabNavBar}: the cart count over the tab's icon, fetched each
 * time the tab is attached. Counts above 99 show "99+".
 */
public class BottomTabCart extends BottomTab {
    @Inject
    MShopCartController mShopCartController;

    private final TextView mCount;

    public BottomTabCart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mCount = new TextView(context);
        mCount.setGravity(Gravity.CENTER);
        mCount.setTextSize(10);
        addView(mCount, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Injection runs at the end of the constructor, so the controller is set before the view
        // can be attached and onAttachedToWindow uses it.
        ChromeShopkitModule.getSubcomponent().inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mShopCartController.updateCartCount(new MShopCartController.CartCallback() {
            @Override
            public void onSuccess(final CartResponse response) {
                setCartCount(response.getCartCount());
            }

            @Override
            public void onFailure(final CartResponse response) {
                // The last count stays shown.
            }
        }, getContext());
    }

    void setCartCount(final int quantity) {
        // Values above 99 collapse to the fixed text: 100 shows 99+, 99 shows 99, and 0 or a
        // negative value is shown as its digits.
        mCount.setText(quantity > 99 ? "99+" : String.valueOf(quantity));
    }
}
