/*
 * Launches the web purchase flow as a modal activity, turning its launch bundle into navigation
 * parameters that a purchase fragment generator turns into the displayed fragment.
 */
package com.amazon.mShop.opl.web;

import android.os.Bundle;

import com.amazon.mShop.web.MShopModalWebMigrationActivity;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;

public class WebPurchaseMigrationActivity extends MShopModalWebMigrationActivity {

    /**
     * Assumes the Bundle contains the web view URL key and the keys:
     * "method", "postParams", "isCartPurchase", "oneClick".
     */
    @Override
    protected WebPurchaseFragment createFragment(Bundle args) {
        // The request method falls back to GET when the bundle has none.
        final NavigationParameters navParams = NavigationParameters.create(
                args.getString(WebConstants.getWebViewUrlKey()),
                args.getString("method", "GET"),
                args.getByteArray("postParams"),
                null);
        // Missing purchase flags read as false.
        return new WebPurchaseFragmentGenerator(navParams, args.getBoolean("isCartPurchase"),
                args.getBoolean("oneClick")).newInstance();
    }

    @Override
    public String getContentType() {
        // Matches the content type WebPurchaseFragmentGenerator reports.
        return "WebPurchase";
    }
}
