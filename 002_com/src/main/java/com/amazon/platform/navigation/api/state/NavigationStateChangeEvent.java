package com.amazon.platform.navigation.api.state;

import java.util.Deque;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Navigation state change event.
 */
public class NavigationStateChangeEvent {

    private EventType mEventType;
    private NavigationState mFinalNavState;
    /**
     * Never null for built events, because the builder always creates it. It is therefore not
     * checked in build().
     */
    private Map<String, Object> mMetadataMap;
    private Map<String, Deque<NavigationLocation>> mNavStateSnapshot;
    /**
     * A java.util.Stack, so it is synchronized and its iteration order runs from the bottom of the
     * stack to the top.
     */
    private Stack<String> mStackHistory;

    /**
     * Enum representing the type of change for the navigation stack
     */
    public enum EventType {
        PEEK_TOTAL_STATE,
        POP,
        POP_TO_ROOT,
        PUSH,
        REMOVE,
        STACK_CREATE,
        STACK_DELETE,
        STACK_SELECTION_UPDATE,
        GROUP_DELETE,
        GROUP_REMOVE_FROM_HISTORY
    }

    /**
     * Get the action type associated with this event
     * @return the event type
     */
    public EventType getEventType() {
        return mEventType;
    }

    /**
     * Get the final navigation state after the update
     * @return - the final navigation state
     */
    public NavigationState getFinalNavigationState() {
        return mFinalNavState;
    }

    /**
     * Get a snapshot of the navigation state stacks
     * @return - a snapshot of the navigation state stacks
     */
    public Map<String, Deque<NavigationLocation>> getStateSnapshot() {
        return mNavStateSnapshot;
    }

    /**
     * Get the stack history for this event
     * @return - the stack history for the event
     */
    public Stack<String> getStackHistory() {
        return mStackHistory;
    }


    /**
     * Returns metadata associated with the event (can be null).
     * The type of the metadata should match the provided class, otherwise the call will return null.
     *
     * @param key - the key to be used to retrieve metadata
     * @param type - the class type to use to cast the metadata object
     * @return - the metadata object (can be null)
     */
    public <T> T getMetadata(String key, Class<T> type) {
        // A missing key yields null, since Class.cast(null) returns null. A value of the wrong
        // type also yields null because the ClassCastException is swallowed, so callers cannot
        // tell "absent" from "wrong type". A null type argument throws NullPointerException.
        try {
            return type.cast(mMetadataMap.get(key));
        } catch (ClassCastException e) {
            return null;
        }
    }

    private NavigationStateChangeEvent(EventType eventType, NavigationState finalNavState, Map<String, Object> metadataMap, Map<String, Deque<NavigationLocation>> stateSnapshot, Stack<String> stackHistory) {
        this.mEventType = eventType;
        this.mFinalNavState = finalNavState;
        this.mMetadataMap = metadataMap;
        this.mNavStateSnapshot = stateSnapshot;
        this.mStackHistory = stackHistory;
    }

    public static class Builder {
        private EventType mEventType;
        private NavigationState mFinalNavState;
        private Map<String, Object> mMetadataMap;
        private Map<String, Deque<NavigationLocation>> mNavStateSnapshot;
        private Stack<String> mStackHistory;

        /**
         * ConcurrentHashMap rejects null keys and null values, so addMetadata with either null
         * throws NullPointerException rather than storing it.
         */
        public Builder() {
            this.mMetadataMap = new ConcurrentHashMap<>();
        }

        /**
         * Set the action type associated with this event
         * @param eventType
         * @return this builder
         */
        public Builder eventType(EventType eventType) {
            this.mEventType = eventType;
            return this;
        }

        /**
         * Set the final navigation state after the update
         * @param navigationState The final navigation state
         * @return this builder
         */
        public Builder finalNavigationState(NavigationState navigationState) {
           this.mFinalNavState = navigationState;
            return this;
        }

        /**
         * Set a snapshot of the navigation state stacks
         * @param stateSnapshot The state snapshot
         * @return this builder
         */
        public Builder stateSnapshot(Map<String, Deque<NavigationLocation>> stateSnapshot) {
            mNavStateSnapshot = stateSnapshot;
            return this;
        }

        /**
         * Set stack history for this event
         * @param history The history associated with this event
         * @return this builder
         */
        public Builder stackHistory(Stack<String> history) {
            mStackHistory = history;
            return this;
        }

        /**
         * Adds a metadata entry to the event
         * @param key the metadata key
         * @param val the metadata value
         * @param <T> the metadata type
         * @return this builder
         */
        public <T> Builder addMetadata(String key, T val) {
            // A repeated key replaces the earlier value, so only the last value added under a key
            // survives.
            this.mMetadataMap.put(key, val);
            return this;
        }

        /**
         * Event type, final state, snapshot and stack history are required. Metadata is optional
         * and defaults to an empty map.
         */
        public NavigationStateChangeEvent build() {
            if(this.mEventType == null) {
                throw new IllegalStateException("NavigationStateChangeEvent builder missing event type");
            }
            if(mFinalNavState == null) {
                throw new IllegalStateException("NavigationStateChangeEvent builder missing final navigation state");
            }
            if(mNavStateSnapshot == null) {
                throw new IllegalStateException("NavigationStateChangeEvent builder missing navigation state snapshot");
            }
            if(mStackHistory == null) {
                throw new IllegalStateException("NavigationStateChangeEvent builder missing navigation stack history");
            }
            // The metadata map is handed over by reference. Calling addMetadata on this builder
            // after build() therefore also changes metadata seen by events already built from it.
            return new NavigationStateChangeEvent(this.mEventType, this.mFinalNavState, this.mMetadataMap, this.mNavStateSnapshot, this.mStackHistory);
        }

    }
}
