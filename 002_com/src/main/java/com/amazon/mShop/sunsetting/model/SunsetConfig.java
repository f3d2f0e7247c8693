/*
 * Pairs the list of sunset rules with the shared MetaData. Both references are stored as passed,
 * with no copying and no null checks.
 */
package com.amazon.mShop.sunsetting.model;

import java.util.List;

public class SunsetConfig {

    private final List<SunsetConfigRule> mRules;
    private final MetaData mMetaData;

    public SunsetConfig(
            final List<SunsetConfigRule> rules,
            final MetaData metaData) {
        mRules = rules;
        mMetaData = metaData;
    }

    public List<SunsetConfigRule> getRules() {
        return mRules;
    }

    public MetaData getMetaData() {
        return mMetaData;
    }
}
