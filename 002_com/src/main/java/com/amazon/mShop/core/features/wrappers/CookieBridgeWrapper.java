package com.amazon.mShop.core.features.wrappers;

import android.content.Context;

import com.amazon.mShop.net.CookieBridge;

import java.util.Map;

/**
 * Reaches the app's cookies through {@link CookieBridge}; the cache features take it as an
 * instance, so a test can hand in its own.
 */
public class CookieBridgeWrapper {

    /**
     * @return The cookie of that name in the current marketplace, by name, as
     * {@link CookieBridge#getCookie(String, Context)} gives it.
     */
    public Map<String, String> getCookie(final String name, final Context context) {
        return CookieBridge.getCookie(name, context);
    }
}
