/*
 * Carries the body of an address-change POST. The constructor fixes eight fields, and the store
 * context is set later through setStoreContext. CondoService.changeAddress writes the object to
 * JSON with Jackson, which reads each getter.
 */
package com.amazon.mShop.packard.model;

/**
 * Sets the delivery address that a toaster offers, through the address change API.
 */
public class GlowToasterChangeAddressRequestModel {
    private final String locationType;
    private final String addressId;
    private final String pageType;
    private final String actionSource;
    private final String toasterType;
    private final String deviceType;
    private final String osType;
    private final String stateKey;
    /**
     * This field is not final and the constructor does not set it. A request built without
     * setStoreContext goes out with a null store context, which the default ObjectMapper writes as
     * a JSON null.
     */
    private String storeContext;

    public GlowToasterChangeAddressRequestModel(String locationType, String addressId, String pageType,
            String actionSource, String toasterType, String deviceType, String osType, String stateKey) {
        this.locationType = locationType;
        this.addressId = addressId;
        this.pageType = pageType;
        this.actionSource = actionSource;
        this.toasterType = toasterType;
        this.deviceType = deviceType;
        this.osType = osType;
        this.stateKey = stateKey;
    }

    public void setStoreContext(String storeContext) {
        this.storeContext = storeContext;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getPageType() {
        return pageType;
    }

    public String getActionSource() {
        return actionSource;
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

    public String getStoreContext() {
        return storeContext;
    }
}
