/*
 * Builds one instance lazily, fills its ApplicationInformation field through the module's
 * injection subcomponent, and returns that field from the static getter.
 */
package com.amazon.mShop.sunsetting.utils;

import com.amazon.mShop.sunsetting.SunsetShopKitModule;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import javax.inject.Inject;

public final class ApplicationInformationProvider {
    /**
     * The holder class is initialized on first access, so construction and injection happen once,
     * on the first getApplicationInformation call.
     */
    private static class SingletonHolder {
        private static final ApplicationInformationProvider INSTANCE = new ApplicationInformationProvider();
    }

    public static ApplicationInformation getApplicationInformation() {
        return SingletonHolder.INSTANCE.mApplicationInformation;
    }

    @Inject
    ApplicationInformation mApplicationInformation;

    private ApplicationInformationProvider() {
        super();
        SunsetShopKitModule.getSubcomponent().inject(this);
    }
}
