package com.amazon.mShop.contextualActions.bases;

/**
 * Observer of FabBaseModel; onChange receives each value passed to notifyUpdate.
 */
public interface FabStateChangeListener<T>  {
    /**
     * when data changes within the observable and notifies the observer, this method will
     * be invoked.
     *
     * @param data the update data
     */
    void onChange(final T data);
}
