/*
 * Keeps one pending Interaction per key, such as a web view, in a process-wide singleton, and
 * creates a new interaction on first lookup. flush removes the interaction and logs it, and remove
 * drops it after a delayed send. All access to the map goes through one lock on the map itself.
 * Keys are held weakly, so when a key is garbage collected its pending interaction disappears
 * without being logged.
 */
package com.amazon.platform.experience;

import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

final class InteractionMonitor {
    private static final String TAG = InteractionMonitor.class.getSimpleName();
    /**
     * WeakHashMap is not thread-safe, so every access below is synchronized on this map.
     */
    private final Map<Object, Interaction> mPendingInteractions = new WeakHashMap<>();
    private final InteractionLogger mLogger;

    /**
     * Holder idiom: the singleton is created lazily, on the first getInstance call.
     */
    private interface Holder {
        InteractionMonitor INSTANCE = new InteractionMonitor();
    }

    public static InteractionMonitor getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Package-private constructor that takes the logger as a parameter, so a different logger can
     * be supplied.
     */
    InteractionMonitor(InteractionLogger logger) {
        mLogger = logger;
    }

    private InteractionMonitor() {
        this(new InteractionLogger());
    }

    /**
     * Called only from get while the map lock is held. New interactions start at the current time
     * with source and target "unknown".
     */
    private Interaction add(Object key) {
        Log.d(TAG, "Creating new interaction for context " + key);
        Interaction interaction = new Interaction(System.currentTimeMillis(), "unknown", "unknown");
        mPendingInteractions.put(key, interaction);
        return interaction;
    }

    void remove(Interaction interaction) {
        synchronized (mPendingInteractions) {
            mPendingInteractions.values().remove(interaction);
        }
    }

    /**
     * Removing before logging means a second flush for the same key finds nothing, and the next
     * get creates a fresh interaction.
     */
    public void flush(Object key) {
        synchronized (mPendingInteractions) {
            Interaction interaction = mPendingInteractions.remove(key);
            if (interaction != null) {
                mLogger.log(interaction);
            }
        }
    }

    public Interaction get(Object key) {
        // Lookup and creation share the lock used by flush and remove
        synchronized (mPendingInteractions) {
            Interaction interaction = mPendingInteractions.get(key);
            if (interaction == null) {
                interaction = add(key);
            }
            return interaction;
        }
    }
}
