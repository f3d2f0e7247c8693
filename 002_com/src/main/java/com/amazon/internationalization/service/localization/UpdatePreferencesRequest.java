package com.amazon.internationalization.service.localization;

import android.content.Intent;

import com.amazon.internationalization.service.localization.utils.Args;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Locale;

/**
 * A class that encapsulates the data necessary for
 * {@link LocalizationService#updatePreferences(UpdatePreferencesRequest)}.
 */
public class UpdatePreferencesRequest {
    /**
     * The fields are final and only the Builder fills them, so a request never changes after
     * build().
     */
    private final Marketplace mMarketplace;
    private final Locale mLocale;
    /**
     * This is optional and may be null.
     */
    private final Intent mStartActivityIntent;

    /**
     * The constructor is private, so build() is the only way in. Marketplace and locale are
     * therefore never null.
     */
    private UpdatePreferencesRequest(final Builder builder) {
        mMarketplace = builder.mMarketplace;
        mLocale = builder.mLocale;
        mStartActivityIntent = builder.mStartActivityIntent;
    }

    /**
     * Retrieves the {@link Marketplace} to update.
     * @return The {@link Marketplace} to update.
     */
    public Marketplace getMarketplace() {
        return mMarketplace;
    }

    /**
     * Retrieves the {@link Locale} to update.
     * @return The {@link Locale} to update.
     */
    public Locale getLocale() {
        return mLocale;
    }

    /**
     * Retrieves the {@link Intent} that will start the new activity when the locale is
     * updated.
     * @return The {@link Intent} that will start the new activity when the locale is
     * updated. May return null if an {@link Intent} was not set.
     */
    public Intent getStartActivityIntent() {
        return mStartActivityIntent;
    }

    /**
     * The Builder is mutable and its setters accept null. Each build() copies the current values
     * into a new request.
     */
    public static final class Builder {
        private Marketplace mMarketplace;
        private Locale mLocale;
        private Intent mStartActivityIntent;

        /**
         * Sets the new {@link Marketplace}.
         * @param marketplace The new {@link Marketplace}.
         * @returns this {@link Builder} with the new {@link Marketplace} set.
         */
        public Builder marketplace(final Marketplace marketplace) {
            mMarketplace = marketplace;
            return this;
        }

        /**
         * Sets the new {@link Locale} that the {@link Marketplace} will be updated to.
         * @param newLocale The new {@link Locale}.
         * @returns this {@link Builder} with the new {@link Locale} set.
         */
        public Builder locale(final Locale newLocale) {
            mLocale = newLocale;
            return this;
        }

        /**
         * Sets the {@link Intent} that will start the new activity when the locale is updated.
         * @param startActivityIntent The {@link Intent}, may be null.
         * @returns this {@link Builder} with the {@link Intent} set.
         */
        public Builder startActivityIntent(final Intent startActivityIntent) {
            mStartActivityIntent = startActivityIntent;
            return this;
        }

        /**
         * Creates the {@link UpdatePreferencesRequest}.
         * @returns the {@link UpdatePreferencesRequest}.
         * @throws IllegalArgumentException if the {@link Marketplace} or the new {@link Locale}
         *                                  were not set.
         */
        public UpdatePreferencesRequest build() {
            // Required fields are checked only here. A missing marketplace or locale throws
            // IllegalArgumentException at build time.
            Args.checkArgumentNotNull(mMarketplace, "marketplace must be set");
            Args.checkArgumentNotNull(mLocale, "locale must be set");
            return new UpdatePreferencesRequest(this);
        }
    }
}
