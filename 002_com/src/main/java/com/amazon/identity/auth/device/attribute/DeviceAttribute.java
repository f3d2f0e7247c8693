/*
 * Lists the device attributes that can be cached. Each constant supplies its own lookup by passing
 * the caller's Context to a utility call.
 */
package com.amazon.identity.auth.device.attribute;

import android.content.Context;

import com.amazon.identity.auth.device.utils.CentralApkUtils;
import com.amazon.identity.auth.device.utils.CentralDeviceTypeUtils;

/**
 * DeviceAttribute represents a cacheable attribute belonging to the device.
 */
public enum DeviceAttribute {
    /**
     * Central device type.
     */
    CentralDeviceType
    {
        @Override
        public Object fetchValue(final Context context) {
            return CentralDeviceTypeUtils.getCentralDeviceType(context);
        }
    },
    /**
     * Central APK.
     */
    CentralAPK
    {
        @Override
        public Object fetchValue(final Context context) {
            return CentralApkUtils.getCentralApk(context);
        }
    };

    /**
     * Each constant overrides this. The result may be of any type, and the cache skips storing an
     * empty String.
     */
    public abstract Object fetchValue(Context context);
}
