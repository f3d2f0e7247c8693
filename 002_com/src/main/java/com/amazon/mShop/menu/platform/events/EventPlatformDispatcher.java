/*
 * Holds its Delegate only weakly, so this dispatcher does not keep the delegate alive.
 * EventDispatcher passes itself in as that delegate.
 */
package com.amazon.mShop.menu.platform.events;

import com.amazon.mShop.menu.platform.events.listeners.MenuDrawerEventListener;

import java.lang.ref.WeakReference;

public class EventPlatformDispatcher implements MenuDrawerEventListener {
    interface Delegate {

    }

    /**
     * Once the delegate is garbage-collected, mDelegate.get() returns null.
     */
    private WeakReference<Delegate> mDelegate;

    public EventPlatformDispatcher(Delegate delegate) {
        mDelegate = new WeakReference<>(delegate);
    }
}
