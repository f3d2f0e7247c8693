package com.amazon.rio.j2me.client.services.mShop;

/**
 * The few facts of a product that a list entry carries.
 */
public class BasicProductInfo {
    private String asin;

    public String getAsin() {
        return asin;
    }
}
