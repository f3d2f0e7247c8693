/*
 * Derives a shortened app version string and counts each outcome as a DCM metric.
 */
package com.amazon.mShop.mgf.metrics.util;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.platform.service.ShopKitProvider;

public final class Util {
    private Util() {
    }
    /**
     * Drops everything from the last dot, so "1.2.3" gives "1.2". A version with no dot makes
     * substring(0, -1) throw; the catch then returns the full name already stored. A null version
     * name returns null.
     */
    public static String getMShopVersion() {
        String version = null;
        try {
            final ApplicationInformation information = ShopKitProvider.getService(ApplicationInformation.class);
            version = information.getVersionName();
            version = version.substring(0, version.lastIndexOf("."));
            DCMMetricRecorder.recordCount("Util.getMShopVersionSuccess");
        } catch (Exception e) {
            DCMMetricRecorder.recordCount("Util.getMShopVersionException");
        }
        return version;
    }
}
