package com.amazon.mShop.menu.rdc.processor;

import com.amazon.mShop.menu.rdc.model.RawMap;

import java.util.List;

/**
 * What the conditions of a menu item came to: the attributes to merge into the item, and the
 * client-side weblabs that the conditions read.
 */
public class ConditionEvaluationArtifact {

    private final RawMap mOverrideAttributes;
    private final List<String> mAssociatedWeblabs;

    public ConditionEvaluationArtifact(final RawMap overrideAttributes, final List<String> associatedWeblabs) {
        mOverrideAttributes = overrideAttributes;
        mAssociatedWeblabs = associatedWeblabs;
    }

    public RawMap getOverrideAttributes() {
        return mOverrideAttributes;
    }

    /**
     * @return the weblab names, or null when no condition read one
     */
    public List<String> getAssociatedWeblabs() {
        return mAssociatedWeblabs;
    }
}
