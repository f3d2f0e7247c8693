/*
 * Controls the cart button: it finds the action_bar_cart view, supplies the cart ref marker, Nexus
 * id and content description, and on click opens the cart activity.
 */
package com.amazon.mShop.chrome.actionbar;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.cart.web.WebCartActivity;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.util.ActivityUtils;

/**
 * Controller for ActionBar Cart button.
 */
public class CartViewController extends ConfigurableActionBarItemViewController {
    @Override
    protected View findView(final ViewGroup root) {
        return root.findViewById(R.id.action_bar_cart);
    }

    @Override
    protected String getRefMarker() {
        return "nav_c_crt";
    }

    @Override
    protected String getNexusItemId() {
        return "cart";
    }

    @Override
    protected void navigate(final AmazonActivity activity) {
        ChromeShopkitModule.getSubcomponent().localization();
        // When the cart sub-navigation app bar is shown, a WebCartActivity does nothing, and any
        // other activity starts the cart and then pops its own view. When that app bar is not
        // shown, the cart is started and the current view stays.
        if (ChromeShopkitModule.getSubcomponent().getAppBarService().isAppBarPresented(activity,
                "CartSubnavAppBarProvider")) {
            if (!(activity instanceof WebCartActivity)) {
                ActivityUtils.startCartActivity(activity);
                activity.popView(true, false);
            }
        } else {
            ActivityUtils.startCartActivity(activity);
        }
    }

    @Override
    protected String getContentDescriptorResourceId() {
        return "com.amazon.mShop.android.lib:string/cart";
    }

    @Override
    public String toString() {
        return StandardChromeExtension.CART_BUTTON.toString();
    }
}
