/*
 * Decides whether the new cart client can be used for a locale by choosing between two fixed
 * locale sets, based on the cart weblab's treatment.
 */
package com.amazon.mShop.cart;

import com.amazon.mShop.weblab.Weblab;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Cart app utilities.
 */
public class MShopCartUtil {
    private static final Set < String > PRE_DABBA_NEW_CART_CLIENT_SUPPORTED_LOCALES = ImmutableSet.of("en_US");
    private static final Set < String > POST_DABBA_NEW_CART_CLIENT_SUPPORTED_LOCALES = ImmutableSet.of("en_US", "en_GB");

    public static boolean isNewCartClientAvailable(final String currentLocale) throws NullPointerException {
        Preconditions.checkNotNull(currentLocale);

        // Treatment "T1" allows en_US and en_GB, and any other treatment allows only en_US. For
        // example, en_GB under a treatment other than "T1" gives false.
        return Weblab.MSHOP_ANDROID_UK_FRESH_CART.getWeblab().getTreatmentAssignment().equals("T1")? POST_DABBA_NEW_CART_CLIENT_SUPPORTED_LOCALES.contains(currentLocale):
                PRE_DABBA_NEW_CART_CLIENT_SUPPORTED_LOCALES.contains(currentLocale);
    }
}
