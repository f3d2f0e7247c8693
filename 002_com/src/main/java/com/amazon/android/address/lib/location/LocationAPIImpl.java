package com.amazon.android.address.lib.location;

import com.amazon.android.address.lib.api.LocationAPI;

/**
 * The address library's {@link LocationAPI}, created by the program's service registry. The
 * interface declares no members that a built caller uses yet.
 */
public class LocationAPIImpl implements LocationAPI {
}
