/*
 * Holds the parsed runtime config that decides whether MDCS and MSS are blocked for this device
 * and which domain names each region may use. The singleton loads the config when first created
 * and reloads it on entering the background and after a marketplace switch. Every read and write
 * of mdcsRuntimeConfig happens under the instance lock. Loading picks the config name, fetches
 * from RuntimeConfigService, then parses the JSON, timing each step and turning any failure into a
 * null config. A null config blocks nothing and offers no domain names.
 */
package com.amazon.mShop.mdcs.utils;

import android.content.Intent;
import android.os.Build;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.mdcs.model.MDCSRuntimeConfig;
import com.amazon.mShop.mdcs.model.MDCSRuntimeConfigTarget;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;
import com.google.common.base.Strings;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MDCSRuntimeController extends MarketplaceSwitchListener {
  private static final String TAG = MDCSRuntimeController.class.getSimpleName();
  /**
   * Initialized before the constructor body runs, so metrics recorded while the constructor loads
   * the config already have a helper.
   */
  private ObjectCreator objectCreator = ObjectCreator.getInstance();
  private MetricsHelper metricsHelper = objectCreator.buildMetricsHelper();
  private MDCSRuntimeConfig mdcsRuntimeConfig;

  private static class InstanceHolder {
    private static final MDCSRuntimeController INSTANCE = new MDCSRuntimeController();
  }

  MDCSRuntimeController() {
    mdcsRuntimeConfig = getMDCSRuntimeConfig();
    // refresh the runtime config every time the marketplace is switched
    ShopKitProvider.getService(Localization.class)
        .registerMarketplaceSwitchListener(this);
  }

  public static MDCSRuntimeController getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public boolean shouldBlockMDCS() {
    DebugUtil.Log.i(TAG, "Check shouldBlockMDCS.");
    synchronized (this) {
      if (mdcsRuntimeConfig == null) {
        DebugUtil.Log.w(TAG, "Null mdcsRuntimeConfig, will not block MDCS.");
        return false;
      }
      return shouldBlock(mdcsRuntimeConfig.getBlockMDCSTargets(), MDCSRuntimeConfig.Type.MDCS);
    }
  }

  public boolean shouldBlockMSS() {
    DebugUtil.Log.i(TAG, "Check shouldBlockMSS.");
    synchronized (this) {
      if (mdcsRuntimeConfig == null) {
        DebugUtil.Log.w(TAG, "Null mdcsRuntimeConfig, will not block MSS.");
        return false;
      }
      return shouldBlock(mdcsRuntimeConfig.getBlockMSSTargets(), MDCSRuntimeConfig.Type.MSS);
    }
  }

  /**
   * The empty-map result lets HostHelper's region lookup return null and use its static fallback
   * hosts.
   */
  public Map<String, String[]> getMDCSDomainNames() {
    DebugUtil.Log.i(TAG, "Get MDCSDomainNames");
    synchronized (this) {
      if (mdcsRuntimeConfig == null || mdcsRuntimeConfig.getMDCSDomainNames() == null) {
        DebugUtil.Log.w(TAG, "Return empty MDCSDomainNames");
        return new HashMap<>();
      }
      return mdcsRuntimeConfig.getMDCSDomainNames();
    }
  }

  public void onEnterBackground() {
    refreshRuntimeConfig();
  }

  /**
   * No work is done before the switch; the reload happens in onMarketplaceSwitched.
   */
  @Override
  public void onMarketplaceSwitching(Marketplace oldMarketplace, Locale oldLocale,
      Marketplace newMarketplace, Locale newLocale, Intent returnIntent) {
  }

  @Override
  public void onMarketplaceSwitched(Marketplace oldMarketplace, Locale oldLocale,
      Marketplace newMarketplace, Locale newLocale, Intent returnIntent) {
    refreshRuntimeConfig();
  }

  /**
   * The fetch and parse run while the instance lock is held, so concurrent block checks and
   * getMDCSDomainNames calls wait for them. A failed reload replaces the previous config with
   * null.
   */
  private void refreshRuntimeConfig() {
    DebugUtil.Log.i(TAG, "refreshRuntimeConfig");
    synchronized (this) {
      mdcsRuntimeConfig = getMDCSRuntimeConfig();
    }
  }

  /**
   * Fails open: any exception from target matching gives false and an exception counter. Each call
   * also records a counter named rcs_block_ plus the type name plus /1 when blocked or /0 when
   * not.
   */
  private boolean shouldBlock(List<MDCSRuntimeConfigTarget> targets, MDCSRuntimeConfig.Type type) {
    boolean shouldBlock = false;
    try {
      Instant startTime = Instant.now();
      shouldBlock = shouldBlock(targets);
      metricsHelper.recordDgDurationMetric(
          String.format("rcs_compare_%s_config_latency", type.typeName()),
          Instant.now().toEpochMilli() - startTime.toEpochMilli());
    } catch (Exception e) {
      DebugUtil.Log.e(TAG, "Check config failed with exception, will not block", e);
      metricsHelper.recordDgCounterMetric(
          String.format("rcs_compare_%s_config_exception", type.typeName()));
      shouldBlock = false;
    }
    DebugUtil.Log.i(TAG, String.format("should block %s: %b", type.typeName(), shouldBlock));
    metricsHelper.recordDgCounterMetric(
        String.format("rcs_block_%s/%d", type.typeName(), shouldBlock ? 1 : 0));
    return shouldBlock;
  }

  /**
   * A device is blocked if any one target matches its app version name, Android SDK level and
   * current marketplace designator; with targets A and B where only B matches, the loop returns
   * true at B. The three values are read on each call, so a marketplace switch shows up here even
   * before the config reload.
   */
  private boolean shouldBlock(List<MDCSRuntimeConfigTarget> targets) {
    if (targets == null || targets.isEmpty()) {
      DebugUtil.Log.i(TAG, "Null or empty targets, should not block");
      return false;
    }
    String appVersion = ShopKitProvider.getService(ApplicationInformation.class).getVersionName();
    int sdkVersion = Build.VERSION.SDK_INT;
    String marketplace = ShopKitProvider.getService(Localization.class).getCurrentMarketplace()
        .getDesignator();
    DebugUtil.Log.i(TAG,
        String.format("Current appVersion %s, sdkVersion %d, marketplace %s",
            appVersion, sdkVersion, marketplace));
    for (MDCSRuntimeConfigTarget target : targets) {
      if (target.isTargeted(appVersion, sdkVersion, marketplace)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A null or empty fetched string, including the null from a failed fetch, records
   * rcs_get_empty_config and yields null without parsing.
   */
  MDCSRuntimeConfig getMDCSRuntimeConfig() {
    String fileName = getConfigName();
    String runtimeConfig = getConfigFromRCS(fileName);
    DebugUtil.Log.i(TAG,
        String.format("getMDCSRuntimeConfig, configName %s, configFromRCS %s", fileName,
            runtimeConfig));
    if (Strings.isNullOrEmpty(runtimeConfig)) {
      metricsHelper.recordDgCounterMetric("rcs_get_empty_config");
      return null;
    }
    return parseMDCSRuntimeConfig(runtimeConfig);
  }

  /**
   * Uses the same stage order as HostHelper: a beta app version first, then a debug build, else
   * the prod file.
   */
  private String getConfigName() {
    if (ShopKitProvider.getService(ApplicationInformation.class).isBetaVersion()) {
      return "com.amazon.mshop.mdcs.android.mbp";
    }
    if (Constants.isDebugBuild()) {
      return "com.amazon.mshop.mdcs.android.dev";
    }
    return "com.amazon.mshop.mdcs.android.prod";
  }

  /**
   * Latency is recorded only for successful fetches; an exception is logged, counted and turned
   * into null.
   */
  private String getConfigFromRCS(String fileName) {
    try {
      Instant startTime = Instant.now();
      String configFromRCS = ShopKitProvider.getService(RuntimeConfigService.class)
          .getConfig(fileName);
      metricsHelper.recordDgDurationMetric("rcs_get_config_latency",
          Instant.now().toEpochMilli() - startTime.toEpochMilli());
      return configFromRCS;
    } catch (Exception e) {
      DebugUtil.Log.e(TAG, String.format("RCS getConfig failed for file %s", fileName), e);
      metricsHelper.recordDgCounterMetric("rcs_get_config_exception");
    }
    return null;
  }

  /**
   * Parse errors become null, so a malformed config behaves like no config: nothing is blocked and
   * there are no runtime domain names.
   */
  private MDCSRuntimeConfig parseMDCSRuntimeConfig(String runtimeConfig) {
    try {
      Instant startTime = Instant.now();
      MDCSRuntimeConfig config = MDCSRuntimeConfig.fromJsonString(runtimeConfig);
      metricsHelper.recordDgDurationMetric("rcs_parse_config_latency",
          Instant.now().toEpochMilli() - startTime.toEpochMilli());
      return config;
    } catch (Exception e) {
      DebugUtil.Log.e(TAG, "Parse config failed with exception", e);
      metricsHelper.recordDgCounterMetric("rcs_parse_config_exception");
    }
    return null;
  }
}
