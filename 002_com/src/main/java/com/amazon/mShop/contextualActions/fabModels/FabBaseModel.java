/*
 * Stores the latest value of type T and pushes each update to the attached listeners. Subclasses
 * call notifyUpdate to store and broadcast a value.
 */
package com.amazon.mShop.contextualActions.fabModels;

import com.amazon.mShop.contextualActions.bases.FabStateChangeListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class FabBaseModel<T> {
    /**
     * Backed by a WeakHashMap, so a listener is held once, and its entry drops out after it is
     * garbage collected, even without detach.
     */
    private Set<FabStateChangeListener<T>> fabStateChangeListeners = Collections.newSetFromMap(new WeakHashMap<>());

    private T currentValue;

    public void attach(FabStateChangeListener<T> listener) {
        if (listener != null) {
            fabStateChangeListeners.add(listener);
        }
    }

    public void detach(FabStateChangeListener<T> listener) {
        if (fabStateChangeListeners.size() > 0 ) {
            fabStateChangeListeners.remove(listener);
        }
    }

    protected void notifyUpdate(T e) {
        currentValue = e;
        // Listeners run synchronously on the caller's thread, in no fixed order.
        for (FabStateChangeListener<T> listener : fabStateChangeListeners) {
            listener.onChange(e);
        }
    }
}
