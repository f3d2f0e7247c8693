/*
 * Holds the five fixed fields of a dismiss-toaster body, all set in the constructor.
 * CondoService.dismissToaster writes them to JSON through the getters, and any null argument goes
 * out as a JSON null field.
 */
package com.amazon.mShop.packard.model;

/**
 * Tells the Condo service that the customer dismissed a toaster.
 */
public class GlowToasterDismissRequestModel {
    private final String storeContext;
    private final String toasterType;
    private final String deviceType;
    private final String osType;
    private final String stateKey;

    public GlowToasterDismissRequestModel(String storeContext, String toasterType, String deviceType, String osType,
            String stateKey) {
        this.storeContext = storeContext;
        this.toasterType = toasterType;
        this.deviceType = deviceType;
        this.osType = osType;
        this.stateKey = stateKey;
    }

    public String getStoreContext() {
        return storeContext;
    }

    public String getToasterType() {
        return toasterType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getOsType() {
        return osType;
    }

    public String getStateKey() {
        return stateKey;
    }
}
