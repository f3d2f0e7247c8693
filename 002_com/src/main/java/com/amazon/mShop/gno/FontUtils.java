package com.amazon.mShop.gno;

import android.content.Context;
import android.graphics.Typeface;

import com.amazon.mShop.platform.AndroidPlatform;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

/**
 * The Ember typefaces of the menu and the search bar, read once from the app's font assets.
 */
public final class FontUtils {

    private static final String EMBER_REGULAR = "fonts/amazonember_rg.ttf";
    private static final String EMBER_LIGHT_ITALIC = "fonts/amazonember_ltit.ttf";

    private static final Map<String, Optional<Typeface>> TYPEFACES = new HashMap<>();

    private FontUtils() {
    }

    /**
     * @return the regular Ember typeface, or absent when the app can't load it
     */
    public static Optional<Typeface> getAmazonEmberRegularFont() {
        return getTypeface(EMBER_REGULAR);
    }

    /**
     * @return the light italic Ember typeface, or absent when the app can't load it
     */
    public static Optional<Typeface> getAmazonEmberLightItalicFont() {
        return getTypeface(EMBER_LIGHT_ITALIC);
    }

    private static synchronized Optional<Typeface> getTypeface(final String asset) {
        Optional<Typeface> typeface = TYPEFACES.get(asset);
        if (typeface == null) {
            final Context context = AndroidPlatform.getInstance().getApplicationContext();
            try {
                typeface = Optional.of(Typeface.createFromAsset(context.getAssets(), asset));
            } catch (final RuntimeException e) {
                // createFromAsset throws when the asset is missing or not a font.
                typeface = Optional.absent();
            }
            TYPEFACES.put(asset, typeface);
        }
        return typeface;
    }
}
