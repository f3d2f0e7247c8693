package com.amazon.csa.metrics.applicationstateevent;

import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Gives the device type of the application state events' app context: "tablet" on a large
 * screen, else "phone" (the values of the other metrics' app context).
 */
/* package */ class DeviceTypeProvider {
    /* package */ String getDeviceType() {
        return ShopKitProvider.getService(DeviceInformation.class).isLargeScreen() ? "tablet" : "phone";
    }
}
