/*
 * Holds the package-private base URL, JSON file paths and metric suffixes that this package's
 * remote config requests are built from.
 */
package com.amazon.mShop.contextualActions.contextualRemoteConfig;

public class ContextualActionsRemoteConfigConstants {
    static String remoteConfigBaseUrl = "https://remote-config.example/";
    static String remoteConfigHtmlElementIdsPath = "app-first-fab-html-element-ids.json";
    static String remoteConfigHtmlElementIdsMetricSuffix = "af_fh";
    static String remoteConfigBottomSheetTooltipsPath = "app-first-bottom-sheet-tooltips.json";
    static String remoteConfigBottomSheetTooltipsMetricSuffix = "af_bt";
}
