/*
 * Keeps a rule's kind and its condition-to-suggestion mapping, copied into its own LinkedHashMap
 * so later changes to the caller's map do not reach it. getConfiguredSuggestionMapping hands out
 * that same map, so callers' edits and removeSuggestionMappingsForMarketplaces work on one shared
 * state.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.suggestion;

import com.amazon.internationalization.service.localizationconfiguration.suggestion.SuggestionRule;
import com.amazon.internationalization.service.localizationconfiguration.suggestion.SuggestionRuleType;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A suggestion rule held in memory.
 */
public class SuggestionRuleImpl implements SuggestionRule {

    private final SuggestionRuleType mType;
    private final Map<SuggestionConditionImpl, SuggestionImpl> mMapping;

    public SuggestionRuleImpl(final SuggestionRuleType type, final Map<SuggestionConditionImpl, SuggestionImpl> mapping) {
        mType = type;
        // The copy also keeps a read-only source, such as an empty map from Collections, editable
        // here.
        mMapping = new LinkedHashMap<SuggestionConditionImpl, SuggestionImpl>(mapping);
    }

    @Override
    public SuggestionRuleType getType() {
        return mType;
    }

    @Override
    public Map<SuggestionConditionImpl, SuggestionImpl> getConfiguredSuggestionMapping() {
        // Returns the live map, not a copy.
        return mMapping;
    }

    @Override
    public void removeSuggestionMappingsForMarketplaces(final Set<String> obfuscatedMarketplaceIds) {
        // Removing through the values iterator drops the whole entry. For example, with the
        // generated rules, a set holding the US row's id removes the US condition and keeps the
        // other 13.
        final Iterator<SuggestionImpl> suggestions = mMapping.values().iterator();
        while (suggestions.hasNext()) {
            if (obfuscatedMarketplaceIds.contains(suggestions.next().getObfuscatedMarketplaceId())) {
                suggestions.remove();
            }
        }
    }
}
