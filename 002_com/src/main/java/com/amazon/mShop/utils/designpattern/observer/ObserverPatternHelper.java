package com.amazon.mShop.utils.designpattern.observer;

/**
 * Keeps observers and tells each of them of an event through a notifier.
 */
public interface ObserverPatternHelper<T> {

    /**
     * Tells one observer of one event.
     */
    interface ObserverNotifier<T> {

        void onNotifyObserver(T observer);

        /**
         * Told when an observer failed; by default the failure is logged and the next observer is told.
         */
        default void onNotifyObserverFailed(T observer, Exception e) {
            android.util.Log.e("ObserverPatternHelper", "Failed to notify observer " + observer, e);
        }

        /**
         * Told once every observer was told.
         */
        default void onNotifyFinished() {
        }
    }

    /**
     * @return false when the observer was already registered
     */
    boolean registerObserver(T observer);

    /**
     * @return false when the observer was not registered
     */
    boolean unregisterObserver(T observer);

    void notifyObservers(ObserverNotifier<T> notifier);
}
