package com.amazon.android.address.lib;

import com.amazon.android.address.lib.api.LocationAPI;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Entry point of the address library: hands out its location API, the registered ShopKit service.
 */
public class LocationServices {
    LocationAPI mLocationAPI;

    public LocationServices() {
        mLocationAPI = ShopKitProvider.getService(LocationAPI.class);
    }

    public LocationAPI getLocationAPI() {
        return mLocationAPI;
    }
}
