/*
 * Holds a fixed table of per-marketplace shipping rules keyed by marketplace designator and
 * answers two questions from it: whether a marketplace supports AIS at all, and whether a
 * destination country is supported from a given marketplace. Each rule has always-supported
 * countries, countries supported only while the marketplace's weblab is enabled, and blocked
 * countries, with ALL standing for every country. Both queries have a Marketplace overload that
 * delegates by designator. Each query logs its result to the legacy metric utility, the Minerva
 * one, both or neither depending on the weblab treatment.
 */
package com.amazon.aee.resolver.impl.constants;

import com.amazon.aee.resolver.R;
import com.amazon.aee.resolver.impl.utils.EEResolverMetricUtils;
import com.amazon.aee.resolver.impl.utils.EEResolverUtils;
import com.amazon.aee.resolver.impl.utils.minerva.EEResolverMinervaMetricUtils;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

public class MarketplaceConfig {

    /**
     * ALL is a sentinel that isAisSupportedDestinationCountry treats as matching every
     * destination, except those in the blocked set.
     */
    private static final Set<String> shipToAllCountries         = ImmutableSet.of("ALL");
    /**
     * These three are all empty sets, named so each table row shows which slot is deliberately
     * empty.
     */
    private static final Set<String> blockOnNoCountries         = ImmutableSet.of();
    private static final Set<String> noCountryWithWeblab        = ImmutableSet.of();
    private static final Set<String> noCountryWithoutWeblab     = ImmutableSet.of();

    /**
     * Immutable after class initialisation; a designator missing from it makes both queries return
     * false.
     */
    private static final Map<String, SingleMarketplaceConfig> marketplaceConfiguration;
    static {
        // Each entry passes always-supported countries, weblab-gated countries, blocked countries
        // and the weblab id, null where there is no gate. Every entry with a null weblab has an
        // empty gated set, so neither query reaches isWeblabEnabled with null. GB and UK are
        // separate keys that block each other, so GB to UK and UK to GB are both false. Guava's
        // builder throws on a duplicate key during class loading.
        marketplaceConfiguration = new ImmutableMap.Builder<String, SingleMarketplaceConfig>()
                .put("US",
                        new SingleMarketplaceConfig(shipToAllCountries, noCountryWithWeblab,
                                ImmutableSet.of("AS", "GU", "MP", "PR", "UM", "VI"), null))
                .put("AE",
                        new SingleMarketplaceConfig(ImmutableSet.of("SA", "KW", "BH", "OM"),
                                ImmutableSet.of("JO", "PK", "QA"), blockOnNoCountries, R.id.APP_AIS_AE_ANDROID_494859_WEBLAB))
                .put("IN",
                        new SingleMarketplaceConfig(ImmutableSet.of("LK", "NP", "BD", "BT", "MY", "TH", "AE", "SG", "ID"), noCountryWithWeblab, blockOnNoCountries, null))
                .put("AU",
                        new SingleMarketplaceConfig(ImmutableSet.of("NZ"), noCountryWithWeblab, blockOnNoCountries, null))
                .put("SE",
                        new SingleMarketplaceConfig(noCountryWithoutWeblab, shipToAllCountries, blockOnNoCountries, R.id.APP_AIS_SE_ANDROID_283138_WEBLAB))
                .put("JP",
                        new SingleMarketplaceConfig(shipToAllCountries, noCountryWithWeblab, blockOnNoCountries, null))
                .put("DE",
                        new SingleMarketplaceConfig(shipToAllCountries, noCountryWithWeblab, ImmutableSet.of("AT", "BE", "LU"), null))
                .put("GB",
                        new SingleMarketplaceConfig(shipToAllCountries, noCountryWithWeblab, ImmutableSet.of("UK", "IE", "JE", "GG", "IM"), null))
                .put("UK",
                        new SingleMarketplaceConfig(shipToAllCountries, noCountryWithWeblab, ImmutableSet.of("GB", "IE", "JE", "GG", "IM"), null))
                .put("FR",
                        new SingleMarketplaceConfig(noCountryWithoutWeblab, shipToAllCountries, ImmutableSet.of("BE"), R.id.APP_AIS_FR_ANDROID_283145_WEBLAB))
                .put("IT",
                        new SingleMarketplaceConfig(noCountryWithoutWeblab, shipToAllCountries, blockOnNoCountries, R.id.APP_AIS_IT_ANDROID_283146_WEBLAB))
                .put("ES",
                        new SingleMarketplaceConfig(noCountryWithoutWeblab, shipToAllCountries, ImmutableSet.of("PT"), R.id.APP_AIS_ES_ANDROID_283148_WEBLAB))
                .put("PL",
                        new SingleMarketplaceConfig(noCountryWithoutWeblab, shipToAllCountries, blockOnNoCountries, R.id.APP_AIS_PL_ANDROID_283149_WEBLAB))
                .put("SG",
                        new SingleMarketplaceConfig(ImmutableSet.of("MY"), ImmutableSet.of("TH"), blockOnNoCountries, R.id.APP_AIS_SG_ANDROID_542899_WEBLAB))
                .build();
    }

    /**
     * Returns the shared immutable map itself, so callers cannot change the rules.
     */
    public static Map<String, SingleMarketplaceConfig> getMarketplaceConfiguration() {
        return marketplaceConfiguration;
    }

    /**
     * The result is boxed but always set to true or false on every path, never null.
     */
    public static Boolean isAisSupportedMarketplace(String marketplace) {
        Boolean marketplaceSupportsAis;

        if (marketplace == null) {
            marketplaceSupportsAis = false;
        } else {
            SingleMarketplaceConfig marketplaceConfig = getMarketplaceConfiguration().get(marketplace);

            if (marketplaceConfig == null) {
                marketplaceSupportsAis = false;
            } else {
                Integer supportedWeblab = marketplaceConfig.supportedWeblab;
                // Supported when the always set is non-empty, or the gated set is non-empty and
                // the weblab is on. E.g. US with ALL is true without any weblab check; SE with ALL
                // only in the gated set is true only while its weblab is enabled; a designator
                // absent from the table, such as BR, is false.
                marketplaceSupportsAis = !marketplaceConfig.supportedCountries.isEmpty()
                        || (!marketplaceConfig.supportedCountriesWithWeblab.isEmpty() && EEResolverUtils.isWeblabEnabled(supportedWeblab));
            }
        }

        // C and T1 log the legacy metric, T1 and T2 log the Minerva one, so T1 logs twice and any
        // other treatment logs nothing. A null designator shows up as null in the metric name.
        if ("C".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
            EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver",
                    String.format("AIS_supported_marketplace_%s_%s", marketplace, marketplaceSupportsAis ? "YES" : "NO"));
        } else if ("T1".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
            EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver",
                    String.format("AIS_supported_marketplace_%s_%s", marketplace, marketplaceSupportsAis ? "YES" : "NO"));
        }
        if ("T1".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva()) || "T2".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
            EEResolverMinervaMetricUtils.logMetric("gf8e/2/03330400",
                    "AISSupportedMarketplace",
                    String.format("AIS_supported_marketplace_%s_%s", marketplace, marketplaceSupportsAis ? "YES" : "NO"),
                    "AISSupportedMarketplaceCount"
            );
        }
        return marketplaceSupportsAis;
    }

    /**
     * A null Marketplace still goes through the String path, so the NO result is logged.
     */
    public static Boolean isAisSupportedMarketplace(Marketplace marketplace) {
        if (marketplace == null) {
            return isAisSupportedMarketplace((String)null);
        } else {
            return isAisSupportedMarketplace(marketplace.getDesignator());
        }
    }

    public static Boolean isAisSupportedDestinationCountry(String currentMarketplace, String destinationCountry) {
        Boolean supportedDestinationCountry;

        // Null input and same-country shipments are rejected before any table lookup; e.g. US to
        // US is false.
        if (destinationCountry == null || currentMarketplace == null || currentMarketplace.equals(destinationCountry)) {
            // does not support same country to same country shipments, or invalid marketplace
            supportedDestinationCountry = false;
        } else {
            SingleMarketplaceConfig marketplaceConfig = getMarketplaceConfiguration().get(currentMarketplace);
            if (marketplaceConfig == null) {
                supportedDestinationCountry = false;
            }else {
                Set<String> supportedCountries = marketplaceConfig.supportedCountries;
                Set<String> supportedCountriesWithWeblab = marketplaceConfig.supportedCountriesWithWeblab;
                Set<String> blockedCountries = marketplaceConfig.blockedCountries;

                // A destination passes when the always set matches it directly or by ALL, or the
                // gated set matches it while the weblab is on, and it is not blocked. E.g. AE to
                // JO is absent from SA, KW, BH and OM but present in the gated set, so it is true
                // only with the AE weblab. DE to AT matches ALL but is blocked, so it is false. SG
                // to MY is true regardless of weblab. The final clause repeats the
                // marketplace-level test inline, so isAisSupportedMarketplace's metric is not
                // logged here.
                supportedDestinationCountry = (supportedCountries.contains("ALL") || supportedCountries.contains(destinationCountry)
                        || ((supportedCountriesWithWeblab.contains(destinationCountry) || supportedCountriesWithWeblab.contains("ALL"))
                        && EEResolverUtils.isWeblabEnabled(marketplaceConfig.supportedWeblab)))
                        && !blockedCountries.contains(destinationCountry)
                        && (!marketplaceConfig.supportedCountries.isEmpty()
                        || (!supportedCountriesWithWeblab.isEmpty() && EEResolverUtils.isWeblabEnabled(marketplaceConfig.supportedWeblab)));
            }
        }

        // Same treatment routing as isAisSupportedMarketplace, with both the marketplace and the
        // destination in the metric name.
        if ("C".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
            EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver",
                    String.format("AIS_supported_destination_country_from_%s_to_%s_%s",
                            currentMarketplace,
                            destinationCountry,
                            supportedDestinationCountry ? "YES" : "NO"));
        } else if ("T1".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
            EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver",
                    String.format("AIS_supported_destination_country_from_%s_to_%s_%s",
                            currentMarketplace,
                            destinationCountry,
                            supportedDestinationCountry ? "YES" : "NO"));
        }
        if ("T1".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva()) || "T2".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
            EEResolverMinervaMetricUtils.logMetric("ppmm/2/03330400",
                    "AISSupportedDestinationCountry",
                    String.format("AIS_supported_destination_country_from_%s_to_%s_%s",
                            currentMarketplace,
                            destinationCountry,
                            supportedDestinationCountry ? "YES" : "NO"),
                    "AISSupportedDestinationCountryCount"
            );
        }

        return supportedDestinationCountry;
    }

    /**
     * A null Marketplace takes the String path and returns false after logging.
     */
    public static Boolean isAisSupportedDestinationCountry(Marketplace marketplace, String country) {
        if (marketplace == null) {
            return isAisSupportedDestinationCountry((String) null, country);
        }
        else {
            return isAisSupportedDestinationCountry(marketplace.getDesignator(), country);
        }
    }

    /**
     * Holds configuration for single marketplace. Contains information about:
     * 1) supported destination countries, with and without weblab,
     * 2) blocked destination countries,
     * 3) associated weblab id
     * used to gate supported destination country experience.
     */
    static class SingleMarketplaceConfig {

        /**
         * The sets are stored as passed, without copying; every entry built in this class passes
         * Guava immutable sets.
         */
        final Set<String> supportedCountries, supportedCountriesWithWeblab, blockedCountries;
        /**
         * Weblab resource id, checked only when the gated set is consulted; null for marketplaces
         * whose gated set is empty.
         */
        final Integer supportedWeblab;

        public SingleMarketplaceConfig(Set<String> supportedCountries, Set<String> supportedCountriesWithWeblab, Set<String> blockedCountries, Integer supportedWeblab) {
            this.supportedCountries = supportedCountries;
            this.supportedCountriesWithWeblab = supportedCountriesWithWeblab;
            this.blockedCountries = blockedCountries;
            this.supportedWeblab = supportedWeblab;
        }
    }
}
