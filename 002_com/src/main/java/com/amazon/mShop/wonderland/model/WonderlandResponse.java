package com.amazon.mShop.wonderland.model;

/**
 * The response of the wonderland service, also kept as the local cache.
 */
public class WonderlandResponse {
    private WonderlandOutput output;

    public WonderlandOutput getOutput() {
        return output;
    }
}
