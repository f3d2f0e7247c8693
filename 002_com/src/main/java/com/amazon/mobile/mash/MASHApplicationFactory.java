package com.amazon.mobile.mash;

import com.amazon.mShop.mash.MShopMASHApplication;

/**
 * Hands the web framework the app that hosts it.
 */
public final class MASHApplicationFactory {
    private static MASHApplication sInstance;

    private MASHApplicationFactory() {
    }

    public static synchronized MASHApplication getInstance() {
        if (sInstance == null) {
            sInstance = new MShopMASHApplication();
        }
        return sInstance;
    }
}
