/*
 * Reports the device as a phone in every case; isTablet always returns false.
 */
package com.amazon.mShop.fling.binding;

import com.amazon.mShop.fling.DeviceType;
import com.amazon.windowshop.fling.binding.BindingDeviceType;

public class PlatformDeviceType implements BindingDeviceType {

    public DeviceType getDeviceType() {
        return DeviceType.PHONE;
    }

    @Override
    public boolean isPhone() {
        return true;
    }

    public boolean isTablet() {
        return false;
    }

}
