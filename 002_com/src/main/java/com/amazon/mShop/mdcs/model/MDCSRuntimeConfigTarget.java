package com.amazon.mShop.mdcs.model;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Block rule from runtime config; each non-empty list narrows the match, and a null or empty list
 * does not restrict.
 */
public class MDCSRuntimeConfigTarget {
  @Nullable
  private List<Integer> sdkVersions;

  @Nullable
  private List<String> marketplaceDesignators;

  /**
   * Check if current user is targeted to be blocked from MDCS/MSS
   * @param deviceType
   * @param sdkVersion
   * @param marketplaceDesignator
   * @return true if targeted, false otherwise or when the target has no criteria
   */
  public boolean isTargeted(
        String deviceType,
        int sdkVersion,
        String marketplaceDesignator) throws IllegalArgumentException {
    // A target without any criteria matches nobody
    if (sdkVersions == null || sdkVersions.isEmpty()) {
      if (marketplaceDesignators == null || marketplaceDesignators.isEmpty()) {
        return false;
      }
    }
    // Targeted if [marketplaces] is empty or contains the current marketplace
    // And if [sdkV] is empty or contains the current version
    if (marketplaceDesignators != null
            && !marketplaceDesignators.isEmpty()
            && !marketplaceDesignators.contains(marketplaceDesignator)) {
      return false;
    }

    // Once the marketplace matches or is unrestricted, the sdk list decides: sdkVersions [28, 29]
    // with sdkVersion 30 gives false.
    if (sdkVersions != null
            && !sdkVersions.isEmpty())
      return sdkVersions.contains(sdkVersion);

    return true;
  }
}
