package com.amazon.mShop.util;

import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.net.CountMetricObserver;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Utility methods associated with the device the application is running on.
 */
public class DeviceUtils {

    /**
     * Constant that indicates whether the current device is a Tablet. Values of this constant will
     * only change between application starts and can be cached.
     *
     * @deprecated use {@code DeviceInformation.isLargeScreen()} instead
     */
    @Deprecated
    static public final boolean IS_LARGE_SCREEN_DEVICE = ShopKitProvider.getService(DeviceInformation.class).isLargeScreen();

    /**
     * post CPU architecture metrics
     */
    static public void postCpuArchitectureMetrics() {
        // For example, "aarch64" logs "AndroidCPUArch.aarch64". If the property is absent, the
        // name becomes "AndroidCPUArch.null".
        final String cpuArchitecture = System.getProperty("os.arch");
        CountMetricObserver.logCountMetrics(
                CountMetricObserver.MetricType.SYSTEM_METRICS,
                "AndroidCPUArch" + "." + cpuArchitecture,
                1);
    }

}
