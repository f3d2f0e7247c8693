/*
 * Keeps a duplicate-free list of observers, guarded by the instance lock for registering,
 * unregistering and copying. Each notification works on a copy taken under the lock and told
 * outside it, so an observer may register or unregister during a callback without disturbing the
 * loop in progress. An exception from one observer goes to the notifier's failure callback and the
 * loop moves on; the finished callback runs after the loop.
 */
package com.amazon.mShop.utils.designpattern.observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tells its observers in their natural order, highest priority first for prioritized observers; observers
 * that do not compare are told in the order they registered.
 */
public class PrioritizedObserverPatternHelper<T> implements ObserverPatternHelper<T> {

    private final List<T> mObservers = new ArrayList<T>();

    @Override
    public synchronized boolean registerObserver(final T observer) {
        if (mObservers.contains(observer)) {
            return false;
        }
        mObservers.add(observer);
        return true;
    }

    @Override
    public synchronized boolean unregisterObserver(final T observer) {
        return mObservers.remove(observer);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void notifyObservers(final ObserverNotifier<T> notifier) {
        final List<T> observers;
        synchronized (this) {
            observers = new ArrayList<T>(mObservers);
        }
        // The first observer alone decides whether the copy is sorted; an empty copy skips the
        // check.
        if (!observers.isEmpty() && observers.get(0) instanceof Comparable) {
            Collections.sort((List) observers);
        }
        for (final T observer : observers) {
            try {
                notifier.onNotifyObserver(observer);
            } catch (Exception e) {
                notifier.onNotifyObserverFailed(observer, e);
            }
        }
        notifier.onNotifyFinished();
    }
}
