/*
 * Maps marketplace ids and region names to one of four regions. getRegionFromMarketplace checks
 * fixed id lists in order NA, EU, FE, CN. An unmatched id makes it throw ConfigurationException
 * when runtime settings are in debug mode; otherwise it counts a metric and returns NA.
 * getRegionFromString matches names without regard to case and falls back to DEFAULT_REGION, with
 * an error counter, for null or unknown input.
 */
package com.amazon.mls.config.internal.core.configuration;

import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.exceptions.ConfigurationException;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.settings.RuntimeSettings;

import java.util.Locale;

public enum Region {
    NA,
    EU,
    FE,
    CN;

    private static final String TAG = Region.class.getSimpleName();
    /**
     * Both the debug error message and getRegionFromString use this fallback. It equals the NA
     * returned for unknown marketplaces.
     */
    private static final Region DEFAULT_REGION = NA;

    /**
     * @param marketplaceId the Amazon marketplace id for a marketplace
     * @return the region in which the marketplace resides.
     */
    public static Region getRegionFromMarketplace(final String marketplaceId) {
        // Calling equals on the literal means a null marketplaceId raises no NullPointerException;
        // it falls through to the unknown-marketplace path.
        if ("ATVPDKIKX0DER".equals(marketplaceId)
                || "A2EUQ1WTGCTBG2".equals(marketplaceId)
                || "A2Q3Y263D00KWC".equals(marketplaceId)
                || "AZXD3QD5B39HD".equals(marketplaceId)
                || "A1AM78C64UM0Y8".equals(marketplaceId)
                || "A3P3J5A7D2ZVXI".equals(marketplaceId)) {

            return NA;

        } else if ("A1F83G8C2ARO7P".equals(marketplaceId)
                || "A1PA6795UKMFR9".equals(marketplaceId)
                || "A13V1IB3VIYZZH".equals(marketplaceId)
                || "APJ6JRA9NG5V4".equals(marketplaceId)
                || "A3HOBANJMCMD83".equals(marketplaceId)
                || "A1RKKUPIHCS9HS".equals(marketplaceId)
                || "AJZF8LZ1EJVJN".equals(marketplaceId)
                || "A1805IZSGTT6HS".equals(marketplaceId)
                || "A1M3WC0SJ3A38T".equals(marketplaceId)
                || "A21TJRUUN4KGV".equals(marketplaceId)
                || "A2XZLSVIQ0F4JT".equals(marketplaceId)
                || "ARBP9OOSHTCHU".equals(marketplaceId)
                || "AUJPM9XGFJRC7".equals(marketplaceId)
                || "A2VIGQ35RCS4UG".equals(marketplaceId)
                || "A34GYYCZVDBSIK".equals(marketplaceId)
                || "A17E79C6D8DWNP".equals(marketplaceId)
                || "A1MQPSGJ6U9Q54".equals(marketplaceId)
                || "A33AVAJ2PDY3EV".equals(marketplaceId)
                || "A3CQBQD3RGPJR8".equals(marketplaceId)
                || "A2NODRKZP88ZB9".equals(marketplaceId)
                || "AT614YYYNOC1S".equals(marketplaceId)
                || "A1C3SOZRARQ6R3".equals(marketplaceId)
                || "AKY4K4WKH21YQ".equals(marketplaceId)
                || "AMEN7PMS3EDWL".equals(marketplaceId)) {

            return EU;

        } else if ("A1VC38T7YXB528".equals(marketplaceId)
                || "A39IBJ37TRP1C6".equals(marketplaceId)
                || "A1RNPCQ4K8U27I".equals(marketplaceId)
                || "AD2EMQ3L3PG8S".equals(marketplaceId)
                || "A38NPJYVS5YHNH".equals(marketplaceId)
                || "A1DQ6JV7I20JSG".equals(marketplaceId)
                || "A19VAU5U5O7RUS".equals(marketplaceId)) {

            return FE;

        } else if ("AAHKV2X7AFYLW".equals(marketplaceId)) {
            return CN;
        }


        // Unknown marketplace detected.

        final RuntimeSettings settings = ConfigurationApi.getInstance().getRuntimeSettings();

        // Runtime settings are read from the ConfigurationApi singleton only on this path. In
        // debug mode an unknown id stops configuration instead of being silently routed.
        if (settings.isDebug()) {
            throw new ConfigurationException(String.format(Locale.US,
                    "Mls was configured with an unrecognized marketplace id: %s. In prod we'd use the default region: %s.",
                    marketplaceId, DEFAULT_REGION));
        } else {
            // Outside debug mode, unknown ids are recorded only as a counter in InternalMetrics
            // before NA is returned.
            InternalMetrics.logCounter("core_unrecognized_marketplace_w");
            return NA;
        }
    }

    /**
     * @param region the string value of the Region we want an enum value for.
     * @return the Region value for a given string
     */
    public static Region getRegionFromString(final String region) {
        // Pre-set so that every input not matched below returns the default.
        Region selectedRegion = DEFAULT_REGION;

        if (region != null) {
            // Locale.US keeps case mapping the same on every device locale. For example, "eu"
            // becomes "EU" and selects EU, while "Europe" hits the default branch and returns NA.
            final String upperRegion = region.toUpperCase(Locale.US);
            switch (upperRegion) {
                case "NA":
                    selectedRegion = Region.NA;
                    break;
                case "EU":
                    selectedRegion = Region.EU;
                    break;
                case "FE":
                    selectedRegion = Region.FE;
                    break;
                case "CN":
                    selectedRegion = Region.CN;
                    break;
                default:
                    InternalMetrics.logCounter("core_deserialize_default_region_e");
            }
        } else {
            // Null input goes into the same counter as an unrecognised string.
            InternalMetrics.logCounter("core_deserialize_default_region_e");
        }

        return selectedRegion;
    }

}
