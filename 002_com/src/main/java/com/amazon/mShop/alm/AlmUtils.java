/*
 * Places an add-to-cart request through a controller class looked up by name at runtime, so this
 * code builds and runs whether or not that class is in the build. It loads the class, finds its
 * eight-argument constructor, creates an instance and invokes its no-argument makeRequest. An
 * exception at any of these steps is reported to the callback's error method instead of being
 * thrown. The alias list is fixed and read-only.
 */
package com.amazon.mShop.alm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.retailsearch.interaction.AddToCartInteractionListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class AlmUtils {

    /**
     * List of ALM Brands search alias
     */
    public static final List<String> ALM_BRANDS_SEARCH_ALIAS_LIST =
            Collections.unmodifiableList(Arrays.asList(
                    "amazonfresh", "wholefoods", "nowstore", "more", "bigbazaar", "hypercity", "spar")
            );

    /**
     * Only static members, so instances are not allowed.
     */
    private AlmUtils(){}

    public static void callAddToCart(final Context context,
                                     final String asin,
                                     final String offerId,
                                     final String merchantId,
                                     final int quantity,
                                     final Map<String, String> trackingInfo,
                                     final AddToCartInteractionListener.SearchCartCallback callback,
                                     @Nullable final String brandId) {

        try {
            // Passing false loads the class without running its static initializers at this point.
            Class<?> ALMFreshATCControllerClazz = Class.forName("com.amazon.mShop.fresh.FreshATCController",
                    false, AlmUtils.class.getClassLoader());
            // The types must match the public constructor exactly; quantity is boxed here, so the
            // constructor has to take Integer, not int.
            Constructor<?> constructor = ALMFreshATCControllerClazz.getConstructor(Activity.class,
                    AddToCartInteractionListener.SearchCartCallback.class, String.class, String.class, String.class, Integer.class, Map.class, String.class);
            // The cast throws ClassCastException when the context is not an Activity, which ends
            // in the catch below.
            Object almFreshATCController = constructor.newInstance((Activity) context,
                    callback, asin, offerId, merchantId, quantity, trackingInfo,
                    brandId);
            // getDeclaredMethod only finds a makeRequest declared on this class itself, not one it
            // inherits.
            Method makeRequest = ALMFreshATCControllerClazz.getDeclaredMethod("makeRequest");
            makeRequest.invoke(almFreshATCController);
        } catch (Exception e) {
            // With a null callback the failure is only logged, and only in debug builds.
            if (callback != null) {
                callback.error();
            }
            if (DebugSettings.DEBUG_ENABLED) {
                Log.w("AlmUtils", "ALM is not available in this build", e);
            }
        }
    }
}
