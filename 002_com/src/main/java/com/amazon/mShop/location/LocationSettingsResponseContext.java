package com.amazon.mShop.location;

/**
 * Answer of a location settings check.
 */
public interface LocationSettingsResponseContext {
    LocationSettingsStatesContext getLocationSettingsStates();
}
