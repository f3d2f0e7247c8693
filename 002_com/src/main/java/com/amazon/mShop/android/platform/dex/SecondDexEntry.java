package com.amazon.mShop.android.platform.dex;

import android.content.BroadcastReceiver;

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

    /**
     * Creates the delegate that handles the broadcasts of a receiver that the manifest declares in
     * the first dex: the class named after the receiver with "Delegate" appended, loaded from the
     * second dex.
     *
     * @throws IllegalStateException when the second dex holds no such delegate
     */
    public Object createBroadcastReceiveDelegate(BroadcastReceiver receiver) {
        final String delegateName = receiver.getClass().getName() + "Delegate";
        try {
            return Class.forName(delegateName, true, getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No broadcast receiver delegate " + delegateName, e);
        }
    }
}
