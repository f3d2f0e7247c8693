package com.amazon.shopkit.service.applicationinformation.impl;

import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import javax.inject.Inject;

/**
 * Holds no state; instances are exposed through ApplicationInformationSubcomponent. Each answer
 * comes from the application information service of the core.
 */
public class ApplicationInformationImpl implements ApplicationInformation {

    @Inject ApplicationInformationImpl() {
    }

    private static com.amazon.core.services.applicationinformation.ApplicationInformation coreInformation() {
        return ShopKitProvider.getService(com.amazon.core.services.applicationinformation.ApplicationInformation.class);
    }

    @Override
    public String getVersionName() {
        return coreInformation().getVersionName();
    }

    @Override
    public String getBrazilRevisionNumber() {
        return coreInformation().getBrazilRevisionNumber();
    }

    @Override
    public boolean isBeta() {
        return coreInformation().isBetaVersion();
    }
}
