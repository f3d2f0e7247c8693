/*
 * Chooses the WebSocket server URL for the current marketplace. A marketplace code maps to one of
 * three regions, and unknown codes default to NA. When the multi-host weblab is on, the host comes
 * from the runtime-config domain names for that region, falling back to the static
 * FALLBACK_DOMAIN_NAME table. Otherwise the URL is built from REGION_HOST with a gamma, beta or
 * prod prefix. Both paths pick the stage the same way: a beta app version first, then a debug
 * build, else prod.
 */
package com.amazon.mShop.mdcs.utils;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.HashMap;
import java.util.Map;

public final class HostHelper {
  private static final String TAG = "MDCS" + HostHelper.class.getSimpleName();

  private static final Map<String, String> REGION_HOST = new HashMap<>();
  /**
   * Keys are "region-stage" strings as built by getFallbackHost; values are the host labels that
   * selectServerHost spreads activation IDs across, and only NA-prod has two of them.
   */
  private static final Map<String, String[]> FALLBACK_DOMAIN_NAME;
  /**
   * Maps a marketplace designator to a region; any designator not listed, null included, resolves
   * to NA through getOrDefault.
   */
  private static final Map<String, String> MARKETPLACE_REGION;

  static {
    REGION_HOST.put("NA", ".us-east-1.mdcs.mshop.amazon.dev");
    REGION_HOST.put("FE", ".us-west-2.mdcs.mshop.amazon.dev");
    REGION_HOST.put("EU", ".eu-west-1.mdcs.mshop.amazon.dev");

    FALLBACK_DOMAIN_NAME = new HashMap<>();
    FALLBACK_DOMAIN_NAME.put("NA-beta", new String[]{"beta-1.us-east-1"});
    FALLBACK_DOMAIN_NAME.put("NA-gamma", new String[]{"gamma-1.us-east-1"});
    FALLBACK_DOMAIN_NAME.put("NA-prod", new String[]{"prod-1.us-east-1", "prod-2.us-east-1"});
    FALLBACK_DOMAIN_NAME.put("EU-beta", new String[]{"beta-1.eu-west-1"});
    FALLBACK_DOMAIN_NAME.put("EU-gamma", new String[]{"gamma-1.eu-west-1"});
    FALLBACK_DOMAIN_NAME.put("EU-prod", new String[]{"prod-1.eu-west-1"});
    FALLBACK_DOMAIN_NAME.put("FE-beta", new String[]{"beta-1.us-west-2"});
    FALLBACK_DOMAIN_NAME.put("FE-gamma", new String[]{"gamma-1.us-west-2"});
    FALLBACK_DOMAIN_NAME.put("FE-prod", new String[]{"prod-1.us-west-2"});

    MARKETPLACE_REGION = new HashMap<>();
    MARKETPLACE_REGION.put("US", "NA");
    MARKETPLACE_REGION.put("CA", "NA");
    MARKETPLACE_REGION.put("BR", "NA");
    MARKETPLACE_REGION.put("MX", "NA");
    MARKETPLACE_REGION.put("DE", "EU");
    MARKETPLACE_REGION.put("UK", "EU");
    MARKETPLACE_REGION.put("FR", "EU");
    MARKETPLACE_REGION.put("ES", "EU");
    MARKETPLACE_REGION.put("IN", "EU");
    MARKETPLACE_REGION.put("IT", "EU");
    MARKETPLACE_REGION.put("NL", "EU");
    MARKETPLACE_REGION.put("TR", "EU");
    MARKETPLACE_REGION.put("AE", "EU");
    MARKETPLACE_REGION.put("SA", "EU");
    MARKETPLACE_REGION.put("EG", "EU");
    MARKETPLACE_REGION.put("SE", "EU");
    MARKETPLACE_REGION.put("PL", "EU");
    MARKETPLACE_REGION.put("BE", "EU");
    MARKETPLACE_REGION.put("JP", "FE");
    MARKETPLACE_REGION.put("AU", "FE");
    MARKETPLACE_REGION.put("SG", "FE");
    MARKETPLACE_REGION.put("RU", "FE");
    MARKETPLACE_REGION.put("CN", "FE");
  }

  private HostHelper() {
  }

  public static String getServerRegionByMarketplace(String currentMarketplace) {
    return MARKETPLACE_REGION.getOrDefault(currentMarketplace, "NA");
  }

  /**
   * activationId must be non-null on the multi-host path because selectServerHost hashes it, which
   * keeps one activation on the same host across calls. A missing runtime config gives an empty
   * map, so the region lookup returns null and the static fallback is used.
   */
  public static String getServerHostByMarketplace(String currentMarketplace, String activationId) {
    if (MDCSEmergencyLever.getInstance().shouldEnableMultiHost()) {
      String serverRegion = getServerRegionByMarketplace(currentMarketplace);
      // use the fallback region domain names if runtime config does not have a match
      String serverHost = selectServerHost(activationId,
          MDCSRuntimeController.getInstance().getMDCSDomainNames().get(serverRegion));
      if (serverHost != null) {
        DebugUtil.Log.i(TAG, "Get server host from runtime config");
        MetricsHelper.getInstance()
            .recordDgCounterMetric("retrieve_runtime_config_host");
        return serverHost;
      }
      return getFallbackHost(activationId, serverRegion);
    }
    return getServerHostByMarketplace(currentMarketplace);
  }

  private static String getFallbackHost(String activationId, String serverRegion) {
    DebugUtil.Log.i(TAG, "Get server host from static map");
    MetricsHelper.getInstance()
        .recordDgCounterMetric("retrieve_static_host");
    // For example, a beta app in marketplace DE asks for "EU-gamma" and gets that key's single
    // host label.
    return selectServerHost(activationId,
        ShopKitProvider.getService(ApplicationInformation.class).isBetaVersion()
            ? FALLBACK_DOMAIN_NAME.get(String.format("%s-%s", serverRegion, "gamma"))
            : Constants.isDebugBuild()
                ? FALLBACK_DOMAIN_NAME.get(String.format("%s-%s", serverRegion, "beta"))
                : FALLBACK_DOMAIN_NAME.get(String.format("%s-%s", serverRegion, "prod")));
  }

  /**
   * Example: with the two NA-prod labels and an activation ID whose hashCode is -7, masking with
   * Integer.MAX_VALUE gives 2147483641, and 2147483641 % 2 is 1, so the second label is used. The
   * mask keeps the index non-negative. A null or empty array returns null so the caller can fall
   * back.
   */
  private static String selectServerHost(String activationId, String[] domainNames) {
    if (domainNames != null && domainNames.length > 0) {
      return String.format("%s%s.%s", "wss://",
          domainNames[(activationId.hashCode() & Integer.MAX_VALUE) % domainNames.length],
          "mdcs.mshop.amazon.dev");
    }
    return null;
  }

  private static String getServerHostByMarketplace(String currentMarketplace) {
    String serverRegion = MARKETPLACE_REGION.getOrDefault(currentMarketplace, "NA");
    String regionHost = REGION_HOST.get(serverRegion);

    if (ShopKitProvider.getService(ApplicationInformation.class).isBetaVersion()) {
      return "wss://gamma" + regionHost;
    }
    if (Constants.isDebugBuild()) {
      return "wss://beta" + regionHost;
    }
    return "wss://prod" + regionHost;
  }

  public static Boolean isCNMarketplace() {
    return "CN"
        .equals(ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getDesignator());
  }
}
