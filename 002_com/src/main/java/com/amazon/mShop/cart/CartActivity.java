package com.amazon.mShop.cart;

import android.os.Bundle;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;

/**
 * The CartActivity class, it is a direct subclass of AmazonActivity, and
 * represents an Activity that displays the Shopping Cart.
 */
public class CartActivity extends AmazonActivity {
    
    public void onCreate(Bundle icicle) {
    		super.onCreate(icicle);
    		setTitle(R.string.cart);
    }
    
    protected void onStart() {
        super.onStart();

        this.setStopBehavior(3);
        final View currView = this.getCurrentView();
        // The current view is replaced only when it is not already a CartView, so restarting the
        // activity keeps the existing cart view.
        if (currView instanceof CartView) {
        } else {
            this.setRootView(new CartView(this));
        }
    }
}
