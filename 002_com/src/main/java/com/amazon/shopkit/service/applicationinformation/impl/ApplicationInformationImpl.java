/*
 * Implements the deprecated ApplicationInformation interface by forwarding each method to the core
 * application information service. isBeta() exists only on the deprecated subinterface and is
 * answered by the core isBetaVersion(), so the two methods always return the same value.
 */
package com.amazon.shopkit.service.applicationinformation.impl;

import com.amazon.core.services.applicationinformation.AppVisibilityInfo;
import com.amazon.core.services.applicationinformation.StartType;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import javax.inject.Inject;

/**
 * Holds no state; instances are exposed through ApplicationInformationSubcomponent. Each call is
 * answered by the application information service of the service registry.
 */
public class ApplicationInformationImpl implements ApplicationInformation {

    @Inject ApplicationInformationImpl() {
    }

    /**
     * Looks the service up again on every call rather than keeping a reference, so each method
     * uses whatever the registry returns at the moment of the call.
     */
    private static com.amazon.core.services.applicationinformation.ApplicationInformation service() {
        return ShopKitProvider.getService(
            com.amazon.core.services.applicationinformation.ApplicationInformation.class);
    }

    @Override public String getApplicationName() {
        return service().getApplicationName();
    }

    @Override public String getVersionName() {
        return service().getVersionName();
    }

    @Override public String getApplicationId() {
        return service().getApplicationId();
    }

    @Override public String getBrazilRevisionNumber() {
        return service().getBrazilRevisionNumber();
    }

    @Override public boolean isBetaVersion() {
        return service().isBetaVersion();
    }

    @Override public boolean isBeta() {
        // Maps the deprecated subinterface's isBeta() onto the core isBetaVersion() query.
        return service().isBetaVersion();
    }

    @Deprecated @Override public boolean isLiteVersion() {
        return service().isLiteVersion();
    }

    @Override public String getPreloadAssociateTag() {
        return service().getPreloadAssociateTag();
    }

    @Override public boolean isAppStartUpComplete() {
        return service().isAppStartUpComplete();
    }

    @Override public AppVisibilityInfo getAppVisibilityInfo() {
        return service().getAppVisibilityInfo();
    }

    @Override public StartType getStartType() {
        return service().getStartType();
    }

    @Override public String getUserAgent() {
        return service().getUserAgent();
    }

    @Override public boolean isSafeMode() {
        return service().isSafeMode();
    }
}
