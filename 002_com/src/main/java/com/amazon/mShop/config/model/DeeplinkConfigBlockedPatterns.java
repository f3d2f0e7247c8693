package com.amazon.mShop.config.model;

import java.util.ArrayList;

/**
 * The paths the app refuses to open.
 */
public class DeeplinkConfigBlockedPatterns extends DeeplinkConfigPatternsBase<DeeplinkConfigBlockedPatterns.BlockedPattern> {

    /**
     * One pattern of the group: its name and path pattern.
     */
    public static class BlockedPattern extends DeeplinkConfigPatternBase {
    }

    /**
     * @return a group without patterns
     */
    public static DeeplinkConfigBlockedPatterns defaultValue() {
        DeeplinkConfigBlockedPatterns config = new DeeplinkConfigBlockedPatterns();
        config.mPatterns = new ArrayList<>(0);
        return config;
    }
}
