package com.amazon.mas.client.device;

/**
 * Has no methods. DeviceInformationModule binds it to BasicDeviceInspector as a singleton.
 */
public interface DeviceInspector {


}
