package com.amazon.mShopCbi.util;

/**
 * How the country that the cross-border interstitial offers was found: from the device, or from
 * the address (Glow) the customer chose. The interstitial's metrics report it as their segment.
 */
public enum LocationDetectionMethod {
    DEVICE,
    GLOW
}
