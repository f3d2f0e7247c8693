package com.amazon.internationalization.service.localizationconfiguration.suggestion;

/**
 * The suggestion rules, one of each kind.
 */
public interface SuggestionRulesCollection {

    SuggestionRule getSuggestionRule(SuggestionRuleType type);
}
