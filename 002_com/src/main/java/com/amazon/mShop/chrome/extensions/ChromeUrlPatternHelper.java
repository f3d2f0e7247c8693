package com.amazon.mShop.chrome.extensions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the URL pattern rules, keyed by page name.
 */
public class ChromeUrlPatternHelper {

    /**
     * Filled once by the static block below, before any caller can read it.
     */
    static final Map<String, List<String>> rulesConfig = new HashMap<>();

    /**
     * Get pattern rules for YourAccount
     * @return pattern rules for YourAccount
     */
    private static List<String> getYourAccountPatterns() {
        List<String> YourAccountPatterns = new ArrayList<>();
        YourAccountPatterns.add("/gp/aw/ya");
        return YourAccountPatterns;
    }

    /**
     * Get pattern rules for YourOrders
     * @return pattern rules for YourOrders
     */
    private static List<String> getYourOrdersPatterns() {
        List<String> YourOrdersPatterns = new ArrayList<>();
        YourOrdersPatterns.add("/gp/your-account/order-history");
        return YourOrdersPatterns;
    }

    static {
        // Each page name maps to its own list, currently holding one path fragment.
        rulesConfig.put("YourAccount", getYourAccountPatterns());
        rulesConfig.put("YourOrders", getYourOrdersPatterns());
    }

    /**
     * Returns the shared map itself, not a copy, so caller edits are seen everywhere.
     */
    public static Map<String, List<String>> getRulesConfig() {
        return rulesConfig;
    }

    private ChromeUrlPatternHelper() {
    }
}
