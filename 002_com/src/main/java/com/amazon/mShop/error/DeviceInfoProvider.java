/*
 * Collects device context into the shared DeviceInfo object and copies it onto each AppErrorEvent.
 * Platform, OS release, model, carrier name and network type are captured once in initialize. CPU
 * usage is read fresh from a cache on every append.
 */
package com.amazon.mShop.error;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.amazon.mobile.error.log.EnvInfoProvider;
import com.amazon.mobile.error.util.CpuUsageUtil;

import mShop.metrics.AppErrorEvent;

/**
 * It is responsible for collecting and appending information, like cpu usage, network type, device
 * name etc. related to the device on which the error occurs.
 */
public class DeviceInfoProvider implements EnvInfoProvider<DeviceInfo> {

    /**
     * Taken from DeviceInfo.getInstance(); initialize writes into this object and append reads
     * from it.
     */
    private DeviceInfo deviceInfo = DeviceInfo.getInstance();

    @Override
    public DeviceInfo getEnvInfo() {
        return deviceInfo;
    }

    /**
     * collect some basic information
     */
    @Override
    public void initialize(Context context) {
        deviceInfo.setErrorField("platform", "Android");
        deviceInfo.setErrorField("platformVersion", Build.VERSION.RELEASE);
        deviceInfo.setErrorField("deviceName", Build.MODEL);

        // Carrier and network type are snapshots taken here, so later events report the state at
        // initialization, not at the time of the error.
        initializeCarrier(context);
        initializeNetwork(context);
    }

    /**
     * append device specific info into metadata
     */
    @Override
    public void append(AppErrorEvent appErrorEvent) {
        // platform, platformVersion and deviceName are dereferenced directly, so initialize must
        // have run first.
        appErrorEvent.setPlatform(deviceInfo.getErrorField("platform").toString());
        appErrorEvent.setPlatformVersion(deviceInfo.getErrorField("platformVersion").toString());
        appErrorEvent.setDeviceName(deviceInfo.getErrorField("deviceName").toString());
        // Unlike the other fields, CPU usage is not stored in DeviceInfo; each append takes the
        // current cached reading.
        appErrorEvent.setCpuUsage(CpuUsageUtil.getCachedCpuUsage());

        // networkType and carrier are optional; the event setter is skipped when either is null.
        Object networkType = deviceInfo.getErrorField("networkType");
        if (networkType != null) {
            appErrorEvent.setNetworkType(networkType.toString());
        }

        Object carrier = deviceInfo.getErrorField("carrier");
        if (carrier != null) {
            appErrorEvent.setCarrier(carrier.toString());
        }
    }

    void initializeCarrier(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = telephonyManager.getNetworkOperatorName();
        deviceInfo.setErrorField("carrier", carrier);
    }

    void initializeNetwork(Context context) {
        // Delegates network detection to NetworkManager and stores only the type from the returned
        // Network.
        Network network = NetworkManager.getInstance().getCurrentNetwork(context);
        deviceInfo.setErrorField("networkType", network.getNetworkType());
    }
}
