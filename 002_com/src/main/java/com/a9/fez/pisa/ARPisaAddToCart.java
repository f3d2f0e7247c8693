/*
 * Posts an add-to-cart request for one ASIN and quantity through BaseRequest.sendPOSTRequest. The
 * body is a JSON object with "asin" and "quantity", a Bundle carries the ASIN alongside it, and
 * the URL is built from the current marketplace name.
 */
package com.a9.fez.pisa;

import android.content.Context;
import android.os.Bundle;

import com.a9.fez.ARLog;
import com.a9.fez.product.BaseRequest;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import org.json.JSONException;
import org.json.JSONObject;

public class ARPisaAddToCart extends BaseRequest {

    private final String TAG = getClass().getName();
    private JSONObject jsonParams;

    public ARPisaAddToCart(final Context context) {
        super(context);
    }

    public void sendPOSTHttpRequest(final String asin, final int quantity, final AddToCartResponse listener, String pageAsin) {

        jsonParams = new JSONObject();
        try {
            // A JSONException here is only logged, with pageAsin as the log tag, and the request
            // is still sent with whatever fields were put.
            jsonParams.put("asin", asin);
            jsonParams.put("quantity", quantity);
        } catch (JSONException e) {
            ARLog.e(pageAsin, "Exception == " + e.getMessage());
        }

        final Bundle testBundle = new Bundle();
        testBundle.putString("asin", asin);


        final String url = getUrl();
        sendPOSTRequest(url, jsonParams, listener, testBundle);

    }

    private String getUrl() {
        String baseUrl = "https://www." + ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getMarketplaceName().toLowerCase();
        String url = baseUrl + "/pisa/cart/addItems";

        ARLog.high(TAG, "url : " + url);

        return url;
    }

}
