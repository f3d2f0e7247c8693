package com.amazon.mShop.menu.rdc.processor;

import com.amazon.mShop.menu.rdc.model.RawPage;

import javax.annotation.Nonnull;

/**
 * Abstracts out the evaluation of conditions for the items wrapped inside a {@link RawPage}.
 * Implementations may use a {@link ConditionArtifactEvaluator} to produce
 * {@link ConditionEvaluationArtifact}s which feed into how this processor performs its action.
 */
public interface ConditionsProcessor {
    /**
     * Process all items in a {@link RawPage} to evaluate their conditions and apply any
     * side effects to the affected items.
     * @param rawPage A page with unevaluated items.
     * @return the page with its items' conditions evaluated. This should not return null.
     */
    @Nonnull
    RawPage process(@Nonnull final RawPage rawPage);
}
