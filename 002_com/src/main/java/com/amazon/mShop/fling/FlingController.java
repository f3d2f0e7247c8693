package com.amazon.mShop.fling;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the fling listeners of one screen and tells each of them how a fling goes. A listener
 * may remove itself while it is being notified.
 */
public class FlingController {

    private final List<FlingListenerAdapter> mFlingListeners = new CopyOnWriteArrayList<>();

    public void addFlingListener(final FlingListenerAdapter listener) {
        if (listener != null && !mFlingListeners.contains(listener)) {
            mFlingListeners.add(listener);
        }
    }

    public void removeFlingListener(final FlingListenerAdapter listener) {
        mFlingListeners.remove(listener);
    }

    public void notifyFlingGestureConfirmed(final FlingData flingData) {
        for (final FlingListenerAdapter listener : mFlingListeners) {
            listener.onFlingGestureConfirmed(flingData);
        }
    }

    public void notifyFlingCanceled(final FlingData flingData) {
        for (final FlingListenerAdapter listener : mFlingListeners) {
            listener.onFlingCanceled(flingData);
        }
    }
}
