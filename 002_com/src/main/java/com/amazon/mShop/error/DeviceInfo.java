package com.amazon.mShop.error;

import com.amazon.mobile.error.log.AppError;
import com.amazon.mobile.error.log.AppErrorClass;
import com.amazon.mobile.error.log.AppErrorClassType;
import com.amazon.mobile.error.log.AppErrorField;

/**
 * Data object for device information
 */
@AppErrorClass(type = AppErrorClassType.ENV_INFO)
public final class DeviceInfo extends AppError {
    /**
     * The platform that the PFM application is being run upon.
     */
    @AppErrorField(isManual = false, isBackfillEnabled = false)
    public static final String PLATFORM = "platform";

    /**
     * The platform version that the PFM application is being run upon.
     */
    @AppErrorField(isManual = false, isBackfillEnabled = false)
    public static final String PLATFORM_VERSION = "platformVersion";

    /**
     * The device name that the PFM application is being run upon.
     */
    @AppErrorField(isManual = false, isBackfillEnabled = false)
    public static final String DEVICE_NAME = "deviceName";

    /**
     * The carrier that the PFM application is being run upon.
     */
    @AppErrorField(isManual = false, isNullable = true, isRequired = false, isBackfillEnabled = false)
    public static final String CARRIER = "carrier";

    /**
     * The network type that the PFM application is being run upon.
     */
    @AppErrorField(isManual = false, isNullable = true, isRequired = false, isBackfillEnabled = false)
    public static final String NETWORK_TYPE = "networkType";

    /**
     * The remote address that the PFM application is being run upon.
     */
    @AppErrorField(isManual = false, isNullable = true, isRequired = false, isBackfillEnabled = false)
    public static final String REMOTE_ADDRESS = "remoteAddress";

    /**
     * The coarse location of the customer as provided by the device.
     */
    @AppErrorField(isManual = false, isNullable = true, isRequired = false, isBackfillEnabled = false)
    public static final String COARSE_LOCATION = "coarseLocation";

    /**
     * Single shared instance that DeviceInfoProvider fills in. The nullable fields (carrier,
     * network type, remote address, coarse location) may stay unset, and the location may arrive
     * only after initialization.
     */
    private static DeviceInfo INSTANCE = new DeviceInfo();

    /**
     * Private so that INSTANCE is the only DeviceInfo.
     */
    private DeviceInfo() { }

    /**
     * Package-private: only this package can reach and populate the shared instance.
     */
    static DeviceInfo getInstance() {
        return INSTANCE;
    }
}
