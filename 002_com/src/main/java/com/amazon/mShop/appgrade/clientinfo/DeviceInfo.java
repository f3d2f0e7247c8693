/*
 * Describes the platform name, OS release and phone or tablet form factor; constructor arguments
 * follow field order.
 */
package com.amazon.mShop.appgrade.clientinfo;

import androidx.annotation.Keep;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Keep
@AllArgsConstructor
@Getter
public class DeviceInfo {

    private String platform;

    private String version;

    private String deviceType;
}
