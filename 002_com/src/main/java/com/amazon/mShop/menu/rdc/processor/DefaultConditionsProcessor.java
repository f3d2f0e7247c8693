package com.amazon.mShop.menu.rdc.processor;

import com.amazon.mShop.menu.rdc.model.RawItem;
import com.amazon.mShop.menu.rdc.model.RawMap;
import com.amazon.mShop.menu.rdc.model.RawPage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * The default ConditionsProcessor that is used by {@link DataProcessor} to evaluate item
 * conditions and perform any side effects on the item via attribute overrides. This makes
 * use of {@link DefaultConditionArtifactEvaluator} and records the associated client-side
 * weblabs on the page.
 */
public class DefaultConditionsProcessor implements ConditionsProcessor {
    private final ConditionArtifactEvaluator mConditionalArtifactEvaluator = new DefaultConditionArtifactEvaluator();

    /**
     * Mutates the given page in place and returns that same instance. Items lacking either
     * conditions or data are skipped, and each item is evaluated against an empty RawMap.
     */
    @Nonnull
    @Override
    public RawPage process(@Nonnull final RawPage rawPage) {
        final Set<String> weblabs = new HashSet<>();
        for (final RawItem item : rawPage.getRawItems()) {
            if (item.getConditions() != null && item.getData() != null) {
                final ConditionEvaluationArtifact artifact = getConditionArtifactEvaluator().evaluate(item.getConditions(), new RawMap());
                item.getData().merge(artifact.getOverrideAttributes());
                if (artifact.getAssociatedWeblabs() != null) {
                    weblabs.addAll(artifact.getAssociatedWeblabs());
                }
            }
        }
        // Always replaces the page's snapshots, with an empty list when no item reports weblabs.
        // The set removes duplicates but leaves the order unspecified.
        rawPage.setClientSideWeblabSnapshots(new ArrayList<>(weblabs));
        return rawPage;
    }

    @Nonnull
    public ConditionArtifactEvaluator getConditionArtifactEvaluator() {
        return mConditionalArtifactEvaluator;
    }
}
