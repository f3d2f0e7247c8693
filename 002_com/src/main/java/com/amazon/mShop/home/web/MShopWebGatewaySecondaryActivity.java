/*
 * Same as MShopWebActivity except its content type is gateway_secondary.
 */
package com.amazon.mShop.home.web;

import com.amazon.mShop.web.MShopWebActivity;

public class MShopWebGatewaySecondaryActivity extends MShopWebActivity {

    @Override
    public String getContentType() {
        return "gateway_secondary";
    }
}
