package com.amazon.mShop.config.model;

import java.util.ArrayList;

/**
 * The paths of products' detail pages.
 */
public class DeeplinkConfigDetailPagePatterns extends DeeplinkConfigPatternsBase<DeeplinkConfigDetailPagePattern> {

    /**
     * @return a group without patterns
     */
    public static DeeplinkConfigDetailPagePatterns defaultValue() {
        DeeplinkConfigDetailPagePatterns config = new DeeplinkConfigDetailPagePatterns();
        config.mPatterns = new ArrayList<>(0);
        return config;
    }
}
