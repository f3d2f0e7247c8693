/*
 * Builds the app's built-in suggestion rules from a fixed country-to-marketplace table. Each row
 * becomes a condition keyed on that country with any language, mapped to a suggestion of the row's
 * marketplace. All of these go into one COUNTRY rule, and each call builds new objects.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.suggestion;

import com.amazon.internationalization.service.localizationconfiguration.suggestion.SuggestionRule;
import com.amazon.internationalization.service.localizationconfiguration.suggestion.SuggestionRuleType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's built-in suggestion rules: each country with a marketplace of its own is suggested that
 * marketplace. There are no language or override rules.
 */
public class GeneratedSuggestionsProvider {

    /**
     * Each row is a country code and then a marketplace id, and the rule keeps the rows in this
     * order.
     */
    private static final String[][] COUNTRY_MARKETPLACES = {
            {"US", "ATVPDKIKX0DER"}, {"CA", "A2EUQ1WTGCTBG2"}, {"MX", "A1AM78C64UM0Y8"}, {"BR", "A2Q3Y263D00KWC"},
            {"GB", "A1F83G8C2ARO7P"}, {"DE", "A1PA6795UKMFR9"}, {"FR", "A13V1IB3VIYZZH"}, {"IT", "APJ6JRA9NG5V4"},
            {"ES", "A1RKKUPIHCS9HS"}, {"TR", "A33AVAJ2PDY3EV"}, {"IN", "A21TJRUUN4KGV"}, {"JP", "A1VC38T7YXB528"},
            {"CN", "AAHKV2X7AFYLW"}, {"AU", "A39IBJ37TRP1C6"}};

    public List<SuggestionRule> getSuggestionRules() {
        // A LinkedHashMap keeps the table's order, and since conditions compare by value, a
        // repeated country would replace the earlier row's suggestion.
        final Map<SuggestionConditionImpl, SuggestionImpl> countries = new LinkedHashMap<SuggestionConditionImpl, SuggestionImpl>();
        for (final String[] countryMarketplace : COUNTRY_MARKETPLACES) {
            countries.put(new SuggestionConditionImpl(countryMarketplace[0], SuggestionConditionImpl.ANY),
                    new SuggestionImpl(countryMarketplace[1]));
        }
        // The list holds the COUNTRY rule alone, so SuggestionRulesCollectionImpl gives the
        // LANGUAGE and OVERRIDE kinds empty rules.
        final List<SuggestionRule> rules = new ArrayList<SuggestionRule>();
        rules.add(new SuggestionRuleImpl(SuggestionRuleType.COUNTRY, countries));
        return rules;
    }
}
