/*
 * Shows the web cart in the migrated web activity. It builds the cart fragment from the URL and
 * public-launch flag in the launch extras, and picks which activity class the cart opens in from
 * two weblab treatments.
 */
package com.amazon.mShop.cart.web;

import android.os.Bundle;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.platform.extension.weblab.Weblabs;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

public class WebCartMigrationActivity extends MShopWebMigrationActivity {

    @Override
    public WebCartFragment createFragment(Bundle extras) {
        final Bundle bundle = extras;
        final String url = bundle.getString(WebConstants.getWebViewUrlKey());

        // A missing or empty URL throws IllegalArgumentException here, before any navigation
        // parameters or fragment are built.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(url),
                "Provide Url in arguments to WebCartFragment");

        final NavigationParameters navigationParameters = NavigationParameters.get(url);
        // If the extra is absent, the cart is treated as not launched from a public URL.
        final boolean launchFromPublicURL = bundle.getBoolean("Launch_From_Public_Url", false);
        return new WebCartFragmentGenerator(navigationParameters, launchFromPublicURL).newInstance();
    }

    public static Class getCartActivityClassName() {
        Class cartActivityClass = WebCartActivity.class;
        // Both weblabs must be T1. If either has any other treatment, the cart stays in
        // WebCartActivity.
        if (isT1Treatment(R.id.MSHOP_WEB_ACTIVITY_MIGRATION)
                && isT1Treatment(R.id.MSHOP_WEBCART_ACTIVITY_MIGRATION)) {
            cartActivityClass = WebCartMigrationActivity.class;
        }
        return cartActivityClass;
    }

    private static boolean isT1Treatment(final int weblabId) {
        // Comparing from the literal side means a null treatment counts as not T1 rather than
        // throwing.
        return "T1".equals(Weblabs
                .getWeblab(weblabId)
                .getTreatment());
    }

    @Override
    public String getContentType() {
        // Fixed label that marks this activity's content as the web cart.
        return "WEB_CART";
    }
}
