package com.amazon.mShop.location.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The GPS configuration that the get-gps-config API gives: whether this marketplace can turn a
 * position into an address, whether GPS is asked for, the fix's time-out, the prompt's label and
 * the hours to wait after a denied permission.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GPSStatusModel {
    private boolean reverseGeoSupported;
    private boolean gpsRequired;
    private long gpsTimeOut;
    private String headerLabel;
    private int thresholdHours;

    public boolean isReverseGeoSupported() {
        return reverseGeoSupported;
    }

    public boolean isGpsRequired() {
        return gpsRequired;
    }

    public long getGpsTimeOut() {
        return gpsTimeOut;
    }

    public String getHeaderLabel() {
        return headerLabel;
    }

    public int getThresholdHours() {
        return thresholdHours;
    }
}
