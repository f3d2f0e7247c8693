/*
 * Marker type with no methods; DeviceInformationModule binds it to BasicHardwareEvaluator.
 */
package com.amazon.mas.client.device.hardware;

public interface HardwareEvaluator {}
