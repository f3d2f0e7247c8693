package com.amazon.internationalization.service.localizationconfiguration.suggestion;

/**
 * What a suggestion rule keys on: the device's country, its language, or overrides that win over both.
 */
public enum SuggestionRuleType {
    COUNTRY,
    LANGUAGE,
    OVERRIDE
}
