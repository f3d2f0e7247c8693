/*
 * Carries the supported command names and the client version within the client info.
 */
package com.amazon.mShop.appgrade.clientinfo;

import androidx.annotation.Keep;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Keep
@AllArgsConstructor
@Getter
public class AppgradeClient {

  List<String> supportedCommands;

  String version;
}
