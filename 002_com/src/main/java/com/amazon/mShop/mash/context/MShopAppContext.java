package com.amazon.mShop.mash.context;

import com.amazon.mobile.mash.appcontext.CapabilityManager;

/**
 * The shopping app as web pages see it: what it can do.
 */
public class MShopAppContext {
    private final CapabilityManager mCapabilityManager;

    public MShopAppContext(CapabilityManager capabilityManager) {
        mCapabilityManager = capabilityManager;
    }
}
