/*
 * Turns a map of operation data into a single metric event and passes it to a metrics factory,
 * skipping the event entirely while the device is not provisioned. Each String value, and each
 * String inside a List value, becomes a counter of 1.0 named from its key and value.
 */
package com.amazon.shopkit.service.localization.impl.metrics;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformation;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;

/**
 * MetricsRecorder implementation that records metrics events through a DCM MetricsFactory.
 */
public class DCMMetricsRecorder implements MetricsRecorder {
  static final String SERVICE_NAME = "MICP:Android";

  private static final String TAG = "DCMMetricsRecorder";

  private MetricsFactory metricsFactory;
  private DeviceInformation deviceInformation;

  /**
   * Both arguments are required; a null for either throws IllegalArgumentException.
   */
  public DCMMetricsRecorder(MetricsFactory metricsFactory, DeviceInformation deviceInformation) {
    Preconditions.checkArgument(metricsFactory != null);
    Preconditions.checkArgument(deviceInformation != null);
    this.metricsFactory = metricsFactory;
    this.deviceInformation = deviceInformation;
  }

  @Override
  public void record(String operation, Map<String, Object> eventData) {
    // A null or empty operation, or a null eventData, throws IllegalArgumentException before
    // anything is recorded.
    Preconditions.checkArgument(!TextUtils.isEmpty(operation));
    Preconditions.checkArgument(eventData != null);

    if (!deviceInformation.isDeviceProvisioned()) {
      Log.d(TAG, "Not sending " + operation + " metrics event. Device has not been provisioned");
      return;
    }

    String marketplaceID = this.deviceInformation.getMarketplaceId();
    // The event name joins the operation and the marketplace ID, so "Startup" in marketplace "M1"
    // gives "Startup:M1"; a null ID yields "Startup:null".
    MetricEvent metricEvent = metricsFactory.createMetricEvent(SERVICE_NAME, operation + ":" + marketplaceID);

    // Values that are neither String nor List, and non-String items inside a list, are dropped
    // without adding a counter.
    for (Map.Entry<String, Object> entry: eventData.entrySet()) {
      Object value = entry.getValue();
      String counterName = entry.getKey();
      if (value instanceof String) {
        addCounter(metricEvent, counterName, (String)value);
      } else if (value instanceof List) {
        for (Object objectInList : (List)value) {
          if (objectInList instanceof String) {
            addCounter(metricEvent, counterName, (String)objectInList);
          }
        }
      }
    }

    Log.d(TAG, "Sending " + operation + " metrics event.");
    metricsFactory.record(metricEvent);
  }

  @Override
  public DeviceInformation getDeviceInformation() {
    return this.deviceInformation;
  }

  private void addCounter(MetricEvent metricEvent, String counterName, String counterValue) {
    // For example, key "lang" with the list ["en", ""] yields the counters "lang:en" and
    // "lang:None"; any null or empty value maps to None.
    counterName += ":" + (TextUtils.isEmpty(counterValue) ? "None" : counterValue);
    metricEvent.addCounter(counterName, 1.0);
  }
}
