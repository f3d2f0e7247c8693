package com.amazon.mShop.menu.rdc.processor;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.menu.rdc.model.RawArray;
import com.amazon.mShop.menu.rdc.model.RawMap;
import com.amazon.mShop.menu.rdc.model.RawProperty;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Evaluates weblab conditions: a condition such as
 * {"weblab": "NAME", "treatment": "T1", "attributes": {...}} holds when the client-side weblab
 * NAME is in the named treatment (its trigger is recorded), and its attributes are then merged
 * over those of the conditions before it. Every weblab read is reported with the result.
 */
public class DefaultConditionArtifactEvaluator implements ConditionArtifactEvaluator {

    static final String WEBLAB = "weblab";
    static final String TREATMENT = "treatment";
    static final String ATTRIBUTES = "attributes";

    /** The treatment of a weblab that the app has no assignment for. */
    static final String CONTROL = "C";

    @Nonnull
    @Override
    public ConditionEvaluationArtifact evaluate(@Nonnull final RawArray conditions, @Nonnull final RawMap context) {
        final RawMap overrides = new RawMap();
        final List<String> weblabs = new ArrayList<>();
        for (final RawProperty condition : conditions) {
            final RawMap map = condition != null ? condition.getAsMap() : null;
            if (map == null || map.get(WEBLAB) == null || map.get(WEBLAB).getAsString() == null) {
                continue;
            }
            final String weblab = map.get(WEBLAB).getAsString();
            weblabs.add(weblab);
            final String treatment = ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger(weblab, CONTROL);
            final RawProperty expected = map.get(TREATMENT);
            final RawProperty attributes = map.get(ATTRIBUTES);
            if (expected != null && treatment != null && treatment.equals(expected.getAsString())
                    && attributes != null && attributes.getAsMap() != null) {
                overrides.putAll(attributes.getAsMap());
            }
        }
        return new ConditionEvaluationArtifact(overrides, weblabs.isEmpty() ? null : weblabs);
    }
}
