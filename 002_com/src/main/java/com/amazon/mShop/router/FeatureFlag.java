package com.amazon.mShop.router;

/**
 * Turns a {@link Route} on or off; a route that is off hands its requests to the fallback route.
 */
public interface FeatureFlag {

    boolean isFeatureEnabled();

    Route fallbackRoute();
}
