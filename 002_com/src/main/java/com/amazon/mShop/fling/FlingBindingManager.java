/*
 * Process-wide holder, reached through getInstance, for the current FlingBinding and device type.
 * Both stay null until their setters run, and each setter replaces the earlier value.
 */
package com.amazon.mShop.fling;

public class FlingBindingManager {

    private static FlingBindingManager sManager;

    private FlingBinding mBinding;

    private DeviceType mDeviceType;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static FlingBindingManager getInstance() {
        if (sManager == null) {
            sManager = new FlingBindingManager();
        }
        return sManager;
    }

    private FlingBindingManager() {
    }

    public void setBinding(FlingBinding binding) {
        mBinding = binding;
    }

    public FlingBinding binding() {
        return mBinding;
    }

    public void setDeviceType(DeviceType type) {
        mDeviceType = type;
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

}
