package com.amazon.shopkit.service.localization.impl.util;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;

import javax.inject.Inject;

/**
 * Makes the device information that localization reads and records its choices in.
 */
public class DeviceInformationFactory {

    private final CountryDetector mCountryDetector;

    @Inject
    public DeviceInformationFactory(final CountryDetector countryDetector) {
        mCountryDetector = countryDetector;
    }

    /**
     * @return New device information of the app's device.
     */
    public DeviceInformation create() {
        return new DeviceInformation(ShopKitProvider.getService(ContextService.class).getAppContext(), mCountryDetector);
    }
}
