package com.amazon.mShop.appgrade.clientinfo;

/**
 * Interstitial screens shown at this app start, reported by name to the appgrade engine.
 */
public enum Interstitials {
    SINGLE_SIGN_ON,
}
