package com.amazon.mShop.fling.concepts.pricedrop;

/**
 * Where the price drops of the tray's products are read from and updated, as the marketplace names them.
 */
public enum PriceDropDataSource {
    INSTANCE;

    private volatile String mPriceDropSourceURL;

    private volatile String mPriceDropUpdateURL;

    public void setPriceDropSourceURL(final String priceDropSourceURL) {
        mPriceDropSourceURL = priceDropSourceURL;
    }

    public void setPriceDropUpdateURL(final String priceDropUpdateURL) {
        mPriceDropUpdateURL = priceDropUpdateURL;
    }
}
