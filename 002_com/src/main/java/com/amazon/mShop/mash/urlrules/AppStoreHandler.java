/*
 * Sends links that carry an asin query parameter to the app store activity. ASINs in the coins set
 * open the buy-coins flow, and any other ASIN opens its app store page along with the link's ref
 * marker. It returns true only when it has launched one of these, and it does nothing in the lite
 * version or when the asin is absent or empty.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.VersionUtil;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.util.MASHUtil;

import java.util.Arrays;
import java.util.HashSet;

public class AppStoreHandler implements NavigationRequestHandler {

    /**
     * HashSet of Amazon Coins ASINs.
     */
    private static final HashSet<String> ASIN_AMAZON_COINS = new HashSet<>(Arrays.asList("B00KQVX53C",
            "B00KQVX7EY", "B00KQVX9J2", "B00KQVXBLS", "B00KQVXDW0", "B018GUTE1G", "B0096E8CQA", "B0096E8DAU",
            "B0096E8DSM", "B0096E8EC2", "B0096E8EPY", "B018HB6E80", "B00ESJDO66", "B00ESJDP9W", "B00ESJDQ8M",
            "B00ESJDR9A", "B00ESJDS62", "B018GRDG5O", "B00FA49T6M", "B00FA49URU", "B00FA49WCI", "B00FA49XX6",
            "B00FA49ZIO", "B018GWRCV8"));

    @Override
    public boolean handle(NavigationRequest request) {
        boolean ret = false;
        String asin = request.getUri().getQueryParameter("asin");
        // A missing or empty asin, or the lite version, returns false without launching anything.
        if (!TextUtils.isEmpty(asin) && !VersionUtil.isLiteVersion()) {
            Context context = request.getWebView().getContext();
            if (ASIN_AMAZON_COINS.contains(asin)) {
                ActivityUtils.startAppstoreActivityToBuyCoins(context, asin);
            } else {
                ActivityUtils.startAppstoreActivityWithAsin(context, asin, MASHUtil.getRefmarker(request.getUri()), null, null);
            }
            ret = true;
        }
        return ret;
    }
}
