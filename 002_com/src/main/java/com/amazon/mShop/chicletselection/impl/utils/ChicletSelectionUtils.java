/*
 * Returns the current marketplace ID from the locale utilities on each call.
 */
package com.amazon.mShop.chicletselection.impl.utils;

import com.amazon.mShop.util.LocaleUtils;

public class ChicletSelectionUtils {
    public static String getMarketplaceId() {
        return LocaleUtils.getCurrentMarketplaceId();
    }
}
