package com.amazon.mShop.menu.rdc.processor;

import com.amazon.mShop.menu.rdc.model.RawArray;
import com.amazon.mShop.menu.rdc.model.RawMap;

import javax.annotation.Nonnull;

/**
 * Evaluates the conditions of a menu item into a {@link ConditionEvaluationArtifact}: the
 * attributes that the conditions that hold override, and the weblabs they read.
 */
public interface ConditionArtifactEvaluator {

    /**
     * @param conditions the item's conditions, in order
     * @param context values the conditions may read, by name
     * @return the result; never null
     */
    @Nonnull
    ConditionEvaluationArtifact evaluate(@Nonnull RawArray conditions, @Nonnull RawMap context);
}
