package com.amazon.android.address.lib.api;

/**
 * The address library's location API, a ShopKit service ("com.amazon.android.address.lib.api.LocationAPI").
 * The location modules that are built only hand it on.
 */
public interface LocationAPI {
}
