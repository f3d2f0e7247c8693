package com.amazon.mShop.mash.context;

/**
 * What the app can do for its web pages on this device.
 */
public enum Capability {
    /**
     * Pick a contact from the device's contacts.
     */
    SHOW_CONTACT_PICKER;

    public boolean isAvailable() {
        return MShopWebCapabilityManager.isAvailable(this);
    }
}
