package com.amazon.android.address.lib.api;

/**
 * The address library's location API, a ShopKit service ("com.amazon.android.address.lib.api.LocationAPI").
 * The location modules only hand it on; none of them calls a member of it.
 */
public interface LocationAPI {
}
