package com.amazon.shopkit.service.localization.impl.metrics;

import com.amazon.shopkit.service.localization.impl.util.DeviceInformation;

import java.util.Map;

/**
 * Records the metrics events of localization.
 */
public interface MetricsRecorder {

    /**
     * Records one event of the operation with the given data.
     */
    void record(String operation, Map<String, Object> eventData);

    /**
     * @return The device the events are recorded for.
     */
    DeviceInformation getDeviceInformation();
}
