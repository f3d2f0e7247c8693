package com.amazon.mShop.metrics.listeners.models;

import lombok.Builder;

/**
 * The Android-only fields of the request body sent to the MMP proxy service (serialized by Gson).
 */
@Builder
public class MMPProxyAndroidFields {
    private final String gaid;
    private final String referrer;
    private final String fbCookie;
    private final Boolean appPreInstalledInRom;
    private final String appSignature;
    private final String deviceBrand;
    private final String deviceBuildType;
    private final Boolean deviceRooted;
    private final String deviceLvl;
    private final String deviceData;
    private final String networkInfo;
    private final String networkType;
    private final Boolean networkVPNConnected;
    private final String networkCarrier;
    private final String networkOperator;
    private final String uid;
}
