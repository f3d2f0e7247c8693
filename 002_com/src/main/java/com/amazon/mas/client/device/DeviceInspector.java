package com.amazon.mas.client.device;

import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;

import java.util.Map;

/**
 * Tells about the device that the client runs on. DeviceInformationModule binds it to
 * BasicDeviceInspector as a singleton.
 */
public interface DeviceInspector {

    /**
     * @return a new, changeable map of the device's plain facts (maker, model, OS version, carrier,
     *         capability versions) by name, to send to the app store's services
     */
    Map<String, String> getSimpleDeviceInfo();

    /** @return the app store's device type id of this device, which its device configs are keyed by */
    String getDeviceType();

    HardwareEvaluator getHardwareEvaluator();

    SoftwareEvaluator getSoftwareEvaluator();
}
