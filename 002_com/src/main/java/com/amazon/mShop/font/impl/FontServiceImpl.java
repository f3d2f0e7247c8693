package com.amazon.mShop.font.impl;

import android.graphics.Typeface;

import com.amazon.mShop.font.api.FontService;
import com.amazon.mShop.font.impl.condition.AEMarketplaceCondition;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The app's own fonts cover Latin script only: for any other language of the app, text is drawn with the
 * system typeface of the same style. So is it in the marketplaces that {@link AEMarketplaceCondition} lists, or
 * while its weblab is on.
 */
public class FontServiceImpl implements FontService {

    private static final Set<String> LATIN_SCRIPT_LANGUAGES = new HashSet<String>(Arrays.asList(
            "en", "de", "fr", "es", "it", "pt", "nl", "sv", "pl", "tr", "cs", "da", "fi", "nb", "ro"));

    @Override
    public Typeface adjustTypeface(final Typeface typeface) {
        if (typeface == null || (LATIN_SCRIPT_LANGUAGES.contains(Locale.getDefault().getLanguage())
                && !AEMarketplaceCondition.getInstance().shouldAdjust())) {
            return typeface;
        }
        return Typeface.create(Typeface.DEFAULT, typeface.getStyle());
    }
}
