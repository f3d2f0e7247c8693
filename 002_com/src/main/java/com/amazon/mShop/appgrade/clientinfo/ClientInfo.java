/*
 * Groups the client, application, OS and meta parts of client info, built through the Lombok
 * builder.
 */
package com.amazon.mShop.appgrade.clientinfo;

import androidx.annotation.Keep;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@Keep
public class ClientInfo {

  AppgradeClient client;

  ApplicationInfo application;

  DeviceInfo os;

  MetaInfo meta;
}
