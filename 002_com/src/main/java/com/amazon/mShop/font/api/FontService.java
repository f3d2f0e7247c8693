package com.amazon.mShop.font.api;

import android.graphics.Typeface;

/**
 * Fits the app's fonts to the language it shows.
 */
public interface FontService {

    /**
     * @return the typeface to draw text with in place of the given one
     */
    Typeface adjustTypeface(Typeface typeface);
}
