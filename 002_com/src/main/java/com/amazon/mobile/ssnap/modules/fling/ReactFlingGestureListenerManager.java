package com.amazon.mobile.ssnap.modules.fling;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import javax.inject.Singleton;

@Singleton
public class ReactFlingGestureListenerManager {

    /**
     * Keyed by the activity's hashCode and created lazily on the first lookup.
     */
    private HashMap<Integer, ReactFlingGestureListener> mActiveFlingListeners;

    /**
     * Repeated calls with the same activity return the same listener. Synchronization keeps two
     * callers from creating two listeners for one key.
     */
    public synchronized ReactFlingGestureListener getReactFlingListener(final FragmentActivity activity) {
        if (mActiveFlingListeners == null) {
            mActiveFlingListeners = new HashMap<>();
        }

        int key = activity.hashCode();
        if (mActiveFlingListeners.containsKey(key)) {
            return mActiveFlingListeners.get(key);
        } else {
            ReactFlingGestureListener reactFlingGestureListener = new ReactFlingGestureListener(activity);
            mActiveFlingListeners.put(key, reactFlingGestureListener);
            return reactFlingGestureListener;
        }
    }

    public synchronized void destroyFlingListenerForActivity(final Activity activity) {
        int key = activity.hashCode();
        // The entry is removed only when the activity is finishing or being recreated, which gives
        // it a new key. While it lives on, the listener and its registration are kept.
        if (mActiveFlingListeners != null && mActiveFlingListeners.containsKey(key) && (activity.isFinishing() || activity.isChangingConfigurations())) {
            mActiveFlingListeners.get(key).cleanup();
            mActiveFlingListeners.remove(key);
        }
    }
}
