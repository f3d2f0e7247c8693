package com.amazon.mShop.error;

/**
 * The network the device is on, as logged with app errors.
 */
public final class Network {
    /** The type logged when the device has no network. */
    public static final String NONE = "NONE";

    private final String mNetworkType;

    Network(String networkType) {
        mNetworkType = networkType;
    }

    /**
     * @return the type of the network, such as "WIFI" or "MOBILE", or {@link #NONE}.
     */
    public String getNetworkType() {
        return mNetworkType;
    }
}
