package com.amazon.mShop.menu.platform.events;

import android.content.Context;

import com.amazon.mShop.menu.platform.events.listeners.MenuDrawerEventListener;
import com.amazon.mShop.platform.Platform;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A dispatcher to be used to raise events in the Shared MAP Menu.  All dispatches of
 * MenuDrawerEventListener go through this dispatcher.
 */
public final class EventDispatcher implements EventPlatformDispatcher.Delegate {
    /**
     * Created lazily on the first getInstance call and then reused for the life of the process.
     */
    private static EventDispatcher mInstance;

    // members
    private EventPlatformDispatcher mPlatformDispatcher;
    /**
     * Backed by a WeakHashMap, so registering a listener does not keep it reachable. Adding the
     * same listener twice stores it once.
     */
    private Set<MenuDrawerEventListener> mListeners =
            Collections.newSetFromMap(new WeakHashMap<MenuDrawerEventListener, Boolean>());

    /**
     * Get the singleton EventDispatcher instance
     *
     * @return an EventDispatcher instance
     */
    public static EventDispatcher getInstance() {
        if (mInstance == null) {
            // Uses the application context so the singleton holds no activity.
            Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
            mInstance = new EventDispatcher(context);
        }
        return mInstance;
    }

    EventDispatcher(Context context) {
        // Passes itself as the delegate. EventPlatformDispatcher holds that delegate only weakly.
        mPlatformDispatcher = new EventPlatformDispatcher(this);
    }

    /**
     * Add a listener for menu events.
     *
     * @param listener the listener to add
     */
    public void addDrawerEventListener(MenuDrawerEventListener listener) {
        mListeners.add(listener);
    }

    /**
     * Remove a listener.  It's best to remove the listener in the same method it was added, a la
     * onCreate/onDestroy
     *
     * @param listener the listener to remove.
     */
    public void removeDrawerEventListener(MenuDrawerEventListener listener) {
        // Removing a listener that was never added does nothing.
        mListeners.remove(listener);
    }

}
