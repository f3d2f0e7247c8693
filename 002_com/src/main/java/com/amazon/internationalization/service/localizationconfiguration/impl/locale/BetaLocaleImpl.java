/*
 * Immutable pairing of a locale with the name of the weblab that gates it, with value equality so
 * equal pairs collapse in the sets the filters iterate.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.locale;

import com.amazon.internationalization.service.localizationconfiguration.locale.BetaLocale;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.Locale;

/**
 * This class represents the association of a beta locale with a weblab which can be used to control beta status.
 */
public class BetaLocaleImpl implements BetaLocale {
    private final Locale mLocale;
    private final String mWeblabName;

    public BetaLocaleImpl(Locale locale, String weblabName) {
        // Neither part may be null, so equals and hashCode never meet a null field on this side.
        Preconditions.checkArgument(locale != null);
        Preconditions.checkArgument(weblabName != null);
        mLocale = locale;
        mWeblabName = weblabName;
    }

    @Override public Locale getLocale() {
        return mLocale;
    }

    @Override public String getWeblabName() {
        return mWeblabName;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        // Equality works against any BetaLocale by comparing its getters, so another
        // implementation with the same locale and weblab name counts as equal; a null argument
        // fails instanceof and gives false.
        if (!(obj instanceof BetaLocale)) {
            result = false;
        } else if (obj != this) {
            BetaLocale that = (BetaLocale) obj;
            if (!Objects.equal(mLocale, that.getLocale()) || !Objects.equal(mWeblabName, that.getWeblabName())) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mLocale, mWeblabName);
    }
}
