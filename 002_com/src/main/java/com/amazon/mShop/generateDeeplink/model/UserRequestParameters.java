/*
 * Carries the user agent, IP address, device type, app version and OS version into a deep-link
 * request; each is a plain string stored without checks by a setter whose parameter names its JSON
 * field.
 */
package com.amazon.mShop.generateDeeplink.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserRequestParameters {
    private String userAgent;
    private String ipAddress;
    private String deviceType;
    private String appVersion;
    private String osVersion;

    public void setUserAgent(@JsonProperty("userAgent") String userAgent) {
        this.userAgent = userAgent;
    }

    public void setIpAddress(@JsonProperty("ipAddress") String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setDeviceType(@JsonProperty("deviceType") String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAppVersion(@JsonProperty("appVersion") String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOsVersion(@JsonProperty("osVersion") String osVersion) {
        this.osVersion = osVersion;
    }
}
