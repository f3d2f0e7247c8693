package com.amazon.mShop.config.model;

import java.util.ArrayList;

/**
 * The paths of the old deep link form.
 */
public class DeeplinkConfigLegacyPatterns extends DeeplinkConfigPatternsBase<DeeplinkConfigLegacyPatterns.LegacyPattern> {

    /**
     * One pattern of the group: its name and path pattern.
     */
    public static class LegacyPattern extends DeeplinkConfigPatternBase {
    }

    /**
     * @return a group without patterns
     */
    public static DeeplinkConfigLegacyPatterns defaultValue() {
        DeeplinkConfigLegacyPatterns config = new DeeplinkConfigLegacyPatterns();
        config.mPatterns = new ArrayList<>(0);
        return config;
    }
}
