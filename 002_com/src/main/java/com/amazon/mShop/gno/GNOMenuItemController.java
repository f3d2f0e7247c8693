package com.amazon.mShop.gno;

import android.content.Context;

/**
 * Holds the provider of the default menu items, so that the drawers share one; it is made again
 * after a reset, for example when the menu weblabs change.
 */
public final class GNOMenuItemController {

    private static final GNOMenuItemController INSTANCE = new GNOMenuItemController();

    private GNOMenuItemProvider mDefaultProvider;

    private GNOMenuItemController() {
    }

    public static GNOMenuItemController getInstance() {
        return INSTANCE;
    }

    public synchronized GNOMenuItemProvider getDefaultProvider(final Context context) {
        if (mDefaultProvider == null) {
            mDefaultProvider = new GNOConsolidatedMenuItemProviderDefault(context.getApplicationContext());
        }
        return mDefaultProvider;
    }

    public synchronized void resetDefaultProvider() {
        mDefaultProvider = null;
    }
}
