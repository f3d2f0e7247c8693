package com.amazon.mShop.util;

import android.graphics.Typeface;

import com.amazon.mShop.font.api.FontService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Fits typefaces to the app's language through the font service.
 */
public final class FontAdjustUtil {

    private FontAdjustUtil() {
    }

    public static Typeface adjustTypeface(final Typeface typeface) {
        return ShopKitProvider.getService(FontService.class).adjustTypeface(typeface);
    }
}
