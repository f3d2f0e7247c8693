package com.amazon.mShop.securestorage.config;

import android.os.Build;

/**
 * The on-off switch of secure storage as a whole, beside the per-feature kill switch.
 */
public class FeatureLever {

    /**
     * @return whether the device can keep the keys: the Android keystore's key generation needs
     *         API 23
     */
    public boolean isDeviceSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * @return whether the app's feature set is on (see the app's own feature lever)
     */
    public boolean isOn() {
        return !new com.amazon.mShop.appgrade.infrastructure.FeatureLever().isOff();
    }
}
