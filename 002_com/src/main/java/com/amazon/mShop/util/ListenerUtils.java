/*
 * Runs one action on each listener in turn and logs any exception with the action and the error. A
 * failing listener then does not stop the others, except in debug builds, where the first failure
 * ends the loop.
 */
package com.amazon.mShop.util;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.util.function.Consumer;

import java.util.Collection;

public class ListenerUtils {

    private static final String TAG = ListenerUtils.class.getSimpleName();

    public static <L> void callListeners(Collection<L> listeners,
                                         Consumer<L> action) {
        for (L l : listeners) {
            try {
                action.accept(l);
            } catch (Exception e) {
                DebugUtil.Log.e(TAG, String.format("Listener %s Error - %s", action, e));
                // Listener errors are only rethrown in debug builds.
                if (DebugSettings.DEBUG_ENABLED) {
                    throw e;
                }
            }
        }
    }

}
