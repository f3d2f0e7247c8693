/*
 * Holds network type, locale, marketplace and device model; Lombok equality compares all four, and
 * constructor arguments follow field order.
 */
package com.amazon.mShop.appgrade.clientinfo;

import androidx.annotation.Keep;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Keep
@AllArgsConstructor
@Getter
@EqualsAndHashCode
public class MetaInfo {

  String networkType;

  String locale;

  String marketplace;

  String deviceModel;

}
