package com.amazon.mShop.httpUrlDeepLink.utils;

import android.util.Log;

import com.amazon.mShop.httpUrlDeepLink.api.HttpUrlDeeplinking;
import com.google.common.base.Optional;

/**
 * Finds the http URL deep linking module, which an app may be built without.
 */
public final class HttpUrlDeeplinkingProviderUtil {

    private static final String TAG = HttpUrlDeeplinkingProviderUtil.class.getSimpleName();

    /** The module's singleton; it is looked up by name so the app runs without the module. */
    static final String MODULE_CLASS = "com.amazon.mShop.httpUrlDeepLink.DeepLinkingModule";

    private HttpUrlDeeplinkingProviderUtil() {
    }

    /**
     * @return the module's instance, or absent when the app holds no such module
     */
    public static Optional<HttpUrlDeeplinking> getOptionalHttpUrlDeeplinkingInstance() {
        try {
            final Object instance = Class.forName(MODULE_CLASS).getMethod("getInstance").invoke(null);
            return Optional.of((HttpUrlDeeplinking) instance);
        } catch (ReflectiveOperationException e) {
            Log.i(TAG, "No http URL deep linking module: " + e);
            return Optional.absent();
        }
    }
}
