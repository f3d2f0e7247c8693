package com.amazon.internationalization.service.localizationconfiguration.suggestion;

import com.amazon.internationalization.service.localizationconfiguration.impl.suggestion.SuggestionConditionImpl;
import com.amazon.internationalization.service.localizationconfiguration.impl.suggestion.SuggestionImpl;

import java.util.Map;
import java.util.Set;

/**
 * The marketplace suggested for each condition of one kind.
 */
public interface SuggestionRule {

    SuggestionRuleType getType();

    /**
     * @return the mappings, which callers may change
     */
    Map<SuggestionConditionImpl, SuggestionImpl> getConfiguredSuggestionMapping();

    /**
     * Drops every mapping that suggests one of these marketplaces.
     */
    void removeSuggestionMappingsForMarketplaces(Set<String> obfuscatedMarketplaceIds);
}
