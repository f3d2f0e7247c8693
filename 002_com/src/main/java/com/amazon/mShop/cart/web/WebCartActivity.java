package com.amazon.mShop.cart.web;

import android.os.Bundle;

import com.amazon.mShop.web.MShopWebActivity;
import com.amazon.mShop.web.NativeAppNotification;

/**
 * The cart page in a web activity. When the cart changes elsewhere in the app, the page is loaded
 * again on return, unless the page listens to the cartUpdated event and updates itself.
 */
public class WebCartActivity extends MShopWebActivity implements NativeAppNotification.NativeCartSubscriber {
    private boolean mCartUpdatedMashEventRegistered;
    private boolean mIsCartChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeAppNotification.addNativeCartSubscriber(this);
    }

    @Override
    protected void onDestroy() {
        NativeAppNotification.removeNativeCartSubscriber(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsCartChanged && !mCartUpdatedMashEventRegistered) {
            refresh();
        }
        mIsCartChanged = false;
    }

    @Override
    public void onCartChanged() {
        mIsCartChanged = true;
    }

    /**
     * The page listens to the cartUpdated event, so it updates itself when the cart changes.
     */
    public void setCartUpdatedMashEventRegistered(boolean registered) {
        mCartUpdatedMashEventRegistered = registered;
    }

    @Override
    public String getContentType() {
        return "WEB_CART";
    }
}
