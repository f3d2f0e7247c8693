package com.amazon.mShop.metrics.listeners.helpers;

public class AppIdMapper {
    /**
     * Converts from the Bundle identifier to a string identifed by the platform.
     *
     * @param bundleId     Bundle Identifier.
     * @param marketPlace Marketplace.
     * @return Returns the app_id used in schema
     */
    public static String getAppId(String bundleId, String marketPlace) {
        // bundleId must be non-null, or matches throws. marketPlace must be non-null whenever the
        // pattern matches, or the switch throws. Unrecognised bundle ids return "". The beta
        // bundle id maps to the beta app id whatever the marketplace.
        String appId = "";
        if ("com.amazon.mShop.android.beta".equals(bundleId)) {
            appId = "com.amazon.mShop.android.shopping-beta";
        } else if (bundleId.matches("(cn.dratero.mShop.androi[a-z])|(in.amazon.mShop.android.shopp[a-z]{3})|(com.amazon.mShop.android.shopp[a-z]{3})")
                || bundleId.matches("com.amazon.windowsh[a-z]{2}")){
            // Matching bundle ids map by marketplace. Any marketplace other than the two listed
            // falls back to the generic shopping id.
            switch (marketPlace) {
                case "AAHKV2X7AFYLW":
                    appId = "cn.dratero.mShop.android-CN";
                    break;
                case "A21TJRUUN4KGV":
                    appId = "in.amazon.mShop.android.shopping";
                    break;
                default:
                    appId = "com.amazon.mShop.android.shopping";
                    break;
            }
        }
        return appId;
    }
}
