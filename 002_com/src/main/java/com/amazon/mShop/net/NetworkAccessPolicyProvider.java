package com.amazon.mShop.net;

/**
 * A screen that chooses which requests may go out while it is shown during startup.
 */
public interface NetworkAccessPolicyProvider {

    NetworkAccessPolicy getNetworkAccessPolicy();
}
