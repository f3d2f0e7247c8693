package com.amazon.mShop.config.model;

import java.util.ArrayList;

/**
 * The paths the app opens itself.
 */
public class DeeplinkConfigAllowedPatterns extends DeeplinkConfigPatternsBase<DeeplinkConfigAllowedPattern> {

    /**
     * @return a group without patterns
     */
    public static DeeplinkConfigAllowedPatterns defaultValue() {
        DeeplinkConfigAllowedPatterns config = new DeeplinkConfigAllowedPatterns();
        config.mPatterns = new ArrayList<>(0);
        return config;
    }
}
