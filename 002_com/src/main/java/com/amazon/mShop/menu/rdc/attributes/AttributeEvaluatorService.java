package com.amazon.mShop.menu.rdc.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the evaluators of the app attributes that menu conditions compare, by attribute name.
 */
public class AttributeEvaluatorService {

    private final Map<String, AttributeEvaluator> mEvaluators = new ConcurrentHashMap<>();

    /**
     * Registers the evaluator of an attribute, replacing an earlier one of the same name.
     */
    public void addEvaluator(final String attributeName, final AttributeEvaluator evaluator) {
        mEvaluators.put(attributeName, evaluator);
    }

    /**
     * @return the attribute's current value, or null when no evaluator is registered for it
     */
    public String evaluate(final String attributeName) {
        final AttributeEvaluator evaluator = mEvaluators.get(attributeName);
        return evaluator != null ? evaluator.evaluate() : null;
    }
}
