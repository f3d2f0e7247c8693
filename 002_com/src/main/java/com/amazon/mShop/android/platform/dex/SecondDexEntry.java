package com.amazon.mShop.android.platform.dex;

import amazon.android.dexload.SupplementalDexLoader;

/**
 * The way into the classes that ship in the app's second dex.
 */
public final class SecondDexEntry {

    private static final SecondDexEntry INSTANCE = new SecondDexEntry();

    private SecondDexEntry() {
    }

    public static SecondDexEntry getInstance() {
        return INSTANCE;
    }

    /**
     * @return The class loader of the second dex; the application waits for it to be loaded
     *         before it is created.
     */
    public ClassLoader getClassLoader() {
        return SupplementalDexLoader.getInstance().getClassLoader();
    }
}
