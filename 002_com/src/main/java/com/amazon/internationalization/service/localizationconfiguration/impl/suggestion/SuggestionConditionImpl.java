/*
 * A value key for suggestion mappings: two conditions are equal when their country and language
 * match by equals, nulls included, and hashCode agrees with that, so conditions can key hash maps.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.suggestion;

import java.util.Objects;

/**
 * The country and language a suggestion applies to; "*" matches any.
 */
public final class SuggestionConditionImpl {

    /**
     * equals treats this as a plain string, so a condition holding "*" equals only another
     * condition holding "*".
     */
    public static final String ANY = "*";

    private final String mCountry;
    private final String mLanguage;

    public SuggestionConditionImpl(final String country, final String language) {
        mCountry = country;
        mLanguage = language;
    }

    @Override
    public boolean equals(final Object other) {
        // instanceof also rejects null.
        if (!(other instanceof SuggestionConditionImpl)) {
            return false;
        }
        final SuggestionConditionImpl that = (SuggestionConditionImpl) other;
        return Objects.equals(mCountry, that.mCountry) && Objects.equals(mLanguage, that.mLanguage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mCountry, mLanguage);
    }
}
