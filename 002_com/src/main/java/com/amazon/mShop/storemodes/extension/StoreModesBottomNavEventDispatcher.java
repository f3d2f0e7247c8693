/*
 * Forwards the store bottom nav's tab updates and selections to every listener registered at one
 * extension point, building the listener list on first use and reusing it after.
 */
package com.amazon.mShop.storemodes.extension;

import android.view.View;

import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;

import java.util.List;

/**
 * Tells the listeners of the "com.amazon.mShop.storemodes.bottom-nav-events" point of a store's
 * bottom nav tabs; the listeners are created once, on the first event.
 */
public class StoreModesBottomNavEventDispatcher {

    static final String EXTENSION_POINT = "com.amazon.mShop.storemodes.bottom-nav-events";

    /**
     * Null until the first notify call; from then on the same list serves every event.
     */
    private List<StoreModesBottomNavEventListener> mListeners;

    public void notifyTabUpdated(final View tabView, final String buttonType, final String storeName, final int position) {
        for (final StoreModesBottomNavEventListener listener : getListeners()) {
            listener.onTabUpdated(tabView, buttonType, storeName, position);
        }
    }

    public void notifyTabSelected(final int position) {
        for (final StoreModesBottomNavEventListener listener : getListeners()) {
            listener.onTabSelected(position);
        }
    }

    /**
     * Synchronized so concurrent first events build the list only once; the notify loops then
     * iterate it outside the lock.
     */
    private synchronized List<StoreModesBottomNavEventListener> getListeners() {
        if (mListeners == null) {
            mListeners = new ExecutableFactory<StoreModesBottomNavEventListener>(EXTENSION_POINT, "class")
                    .getExecutables(RegistryFactory.getRegistry());
        }
        return mListeners;
    }
}
