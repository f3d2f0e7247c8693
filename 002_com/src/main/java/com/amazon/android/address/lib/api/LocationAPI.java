package com.amazon.android.address.lib.api;

import android.content.Context;

import com.amazon.android.address.lib.GetLocationRequest;

/**
 * The address library's location API, a ShopKit service ("com.amazon.android.address.lib.api.LocationAPI").
 */
public interface LocationAPI {
    /**
     * Finds the device's current position and tells the callback. The interstitial is the one a
     * permission request would show.
     */
    void getCurrentLocation(Context context, GetLocationRequest request, InterstitialConfiguration interstitial,
            LocationCallback callback);
}
