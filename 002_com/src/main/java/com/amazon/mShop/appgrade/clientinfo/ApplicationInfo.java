/*
 * Holds app identity and startup facts, mostly as strings; the Lombok constructor takes arguments
 * in field order, which ClientInfoProvider relies on.
 */
package com.amazon.mShop.appgrade.clientinfo;

import androidx.annotation.Keep;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Keep
@AllArgsConstructor
@Getter
public class ApplicationInfo {

  String version;

  String buildNumber;

  String name;

  String installId;

  String appStartCount;

  String versionStartCount;

  String isDeeplinkStart;

  List<String> interstitials;
}
