/*
 * An immutable event value filled through the nested Builder: each setter stores one field and
 * returns the builder for chaining, and build copies the four fields into a new event. Any field
 * left unset stays null, since nothing is checked. Later changes to the builder do not reach an
 * event that was already built.
 */
package com.amazon.internationalization.service.localization.event;

import android.content.Intent;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Locale;

/**
 * A change of the app's locale: the marketplace, the locale before and after, and the screen to start.
 */
public final class UpdatePreferencesEvent {
    private final Marketplace mMarketplace;
    private final Locale mOldLocale;
    private final Locale mNewLocale;
    private final Intent mStartActivityIntent;

    private UpdatePreferencesEvent(final Builder builder) {
        mMarketplace = builder.mMarketplace;
        mOldLocale = builder.mOldLocale;
        mNewLocale = builder.mNewLocale;
        // The intent is stored by reference, so a caller that changes the intent after building
        // also changes what the event returns.
        mStartActivityIntent = builder.mStartActivityIntent;
    }

    public Marketplace getMarketplace() {
        return mMarketplace;
    }

    public Locale getOldLocale() {
        return mOldLocale;
    }

    public Locale getNewLocale() {
        return mNewLocale;
    }

    public Intent getStartActivityIntent() {
        return mStartActivityIntent;
    }

    /**
     * The builder can be reused, and each build call makes a new event from its current values.
     */
    public static final class Builder {
        private Marketplace mMarketplace;
        private Locale mOldLocale;
        private Locale mNewLocale;
        private Intent mStartActivityIntent;

        public Builder marketplace(final Marketplace marketplace) {
            mMarketplace = marketplace;
            return this;
        }

        public Builder oldLocale(final Locale oldLocale) {
            mOldLocale = oldLocale;
            return this;
        }

        public Builder newLocale(final Locale newLocale) {
            mNewLocale = newLocale;
            return this;
        }

        public Builder startActivityIntent(final Intent startActivityIntent) {
            mStartActivityIntent = startActivityIntent;
            return this;
        }

        public UpdatePreferencesEvent build() {
            return new UpdatePreferencesEvent(this);
        }
    }
}
