package com.amazon.mShop.contextualActions.bases;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base model that holds a value and notifies attached listeners when it changes
 *
 * @param <T> data class of the model
 */
public abstract class FabBaseModel<T> {
    // listeners which will receive data change from the model
    // the listeners are weak referenced
    private Set<FabStateChangeListener<T>> fabStateChangeListeners =
            Collections.newSetFromMap(new WeakHashMap<>());

    private T currentValue;

    /**
     * Attach a listener to the model that can receive data update notifications
     *
     * @param listener : Listener that will receive notification update from the observable
     */
    public void attach(final FabStateChangeListener<T> listener) {
        // Null is ignored, and a listener already attached stays a single entry. Only a weak
        // reference is kept, so the caller must hold the listener elsewhere or it can vanish
        // without detach.
        if (listener != null) {
            fabStateChangeListeners.add(listener);
        }
    }

    /**
     * Detach a listener previously attached to the model
     *
     * @param listener : Listener that will no longer receive notification update from the observable
     */
    public void detach(final FabStateChangeListener<T> listener) {
        if (fabStateChangeListeners.size() > 0) {
            fabStateChangeListeners.remove(listener);
        }
    }

    /**
     * notify the listeners with the update data
     *
     * @param data : the new data that we want to pass to the listeners
     */
    protected void notifyUpdate(final T data) {
        currentValue = data;
        // Iterates the live set, so onChange must not attach or detach listeners while this loop
        // runs.
        for (FabStateChangeListener<T> listener : fabStateChangeListeners) {
            listener.onChange(data);
        }
    }
}
