/*
 * ScrollView that asks its parent CartView to fetch item images whenever a D-pad up or down key
 * event passes through it, then handles the key normally. setParentCartView must be called first;
 * otherwise keys only scroll.
 */
package com.amazon.mShop.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ScrollView;

public class CartScrollView extends ScrollView {

    private CartView mParentCartView;

    public CartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentCartView(CartView parentCartView) {
        mParentCartView = parentCartView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_DOWN == event
                .getKeyCode()) && mParentCartView != null) {
            // This runs on both key-down and key-up and before the scroll itself, so the fetch
            // sees the position from before this key moves it.
            mParentCartView.fetchItemImages();
        }
        return super.dispatchKeyEvent(event);
    }

}
