package com.amazon.shopkit.service.localization.impl.util;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.applicationinformation.StartType;
import com.amazon.platform.service.ShopKitProvider;

import javax.inject.Inject;

/**
 * What the localization configuration call tells of the app.
 */
public class AppInformation {

    @Inject
    public AppInformation() {
    }

    /**
     * @return How the app started this time: first start, after an upgrade, or a later start.
     */
    public StartType getStartType() {
        return ShopKitProvider.getService(ApplicationInformation.class).getStartType();
    }
}
