package com.amazon.mas.client.device;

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
}
