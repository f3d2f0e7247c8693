/*
 * Indexes rules by kind in an EnumMap and gives every SuggestionRuleType value a rule, so
 * getSuggestionRule returns a rule for each of the enum's values.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.suggestion;

import com.amazon.internationalization.service.localizationconfiguration.suggestion.SuggestionRule;
import com.amazon.internationalization.service.localizationconfiguration.suggestion.SuggestionRuleType;
import com.amazon.internationalization.service.localizationconfiguration.suggestion.SuggestionRulesCollection;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The suggestion rules by kind; a kind without a rule gets an empty one.
 */
public class SuggestionRulesCollectionImpl implements SuggestionRulesCollection {

    private final Map<SuggestionRuleType, SuggestionRule> mRules =
            new EnumMap<SuggestionRuleType, SuggestionRule>(SuggestionRuleType.class);

    public SuggestionRulesCollectionImpl(final List<SuggestionRule> rules) {
        for (final SuggestionRule rule : rules) {
            // When two rules share a kind, the later one in the list wins.
            mRules.put(rule.getType(), rule);
        }
        // Gaps are filled only after the list is read, so a given rule is never replaced. For
        // example, the generated list, with only COUNTRY, gets empty LANGUAGE and OVERRIDE rules.
        for (final SuggestionRuleType type : SuggestionRuleType.values()) {
            if (!mRules.containsKey(type)) {
                // SuggestionRuleImpl copies the empty map, so this filler rule can still be
                // changed through its mapping.
                mRules.put(type, new SuggestionRuleImpl(type, Collections.<SuggestionConditionImpl, SuggestionImpl>emptyMap()));
            }
        }
    }

    @Override
    public SuggestionRule getSuggestionRule(final SuggestionRuleType type) {
        return mRules.get(type);
    }
}
