package com.amazon.platform.navigation.api.state;

import android.os.Bundle;

import java.util.Collection;
import java.util.Deque;
import java.util.Map;

/**
 * Event for when one or more {@link NavigationLocation}s have been removed from a navigation group.
 */
public class NavigationLocationsRemovedEvent {

    /**
     * Set once through the private constructor, with no setters. Because the collections and
     * bundle are stored by reference, later changes to them by the builder's caller are visible
     * through the getters.
     */
    private NavigationStateChangeEvent.EventType mEventType;
    private String mGroupName;
    private Collection<NavigationLocation> mRemovedLocations;
    private Bundle mBundleInfo;
    private NavigationState mFinalNavState;
    private Map<String, Deque<NavigationLocation>> mNavStateSnapshot;

    /**
     * Get the action type associated with this event
     * @return the event type
     */
    public NavigationStateChangeEvent.EventType getEventType() {
        return mEventType;
    }

    /**
     * Get the group name associated with this event
     * @return the group name
     */
    public String getGroupName() {
        return mGroupName;
    }

    /**
     * Get the locations removed from the stack
     * @return the removed locations
     */
    public Collection<NavigationLocation> getRemovedLocations() {
        return mRemovedLocations;
    }

    /**
     * Get the additional information associated with this event
     * @return the bundle info
     */
    public Bundle getBundleInfo() {
        return mBundleInfo;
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
     * Parameter order differs from the field and builder order: the snapshot comes before the
     * final state. Calls must follow this signature, not the field order.
     */
    private NavigationLocationsRemovedEvent(NavigationStateChangeEvent.EventType eventType,
                                           String groupName,
                                           Collection<NavigationLocation> removedLocations,
                                           Bundle bundleInfo,
                                           Map<String, Deque<NavigationLocation>> stateSnapshot,
                                           NavigationState finalNavState) {
        this.mEventType = eventType;
        this.mGroupName = groupName;
        this.mRemovedLocations = removedLocations;
        this.mBundleInfo = bundleInfo;
        this.mFinalNavState = finalNavState;
        this.mNavStateSnapshot = stateSnapshot;
    }

    public static class Builder {
        private NavigationStateChangeEvent.EventType mEventType;
        private String mGroupName;
        private Collection<NavigationLocation> mRemovedLocations;
        private Bundle mBundleInfo;
        private NavigationState mFinalNavState;
        private Map<String, Deque<NavigationLocation>> mNavStateSnapshot;

        /**
         * Set the action type associated with this event
         * @param eventType
         * @return this builder
         */
        public Builder eventType(NavigationStateChangeEvent.EventType eventType) {
            mEventType = eventType;
            return this;
        }

        /**
         * Set the group name associated with this event
         * @param groupName
         * @return this builder
         */
        public Builder groupName(String groupName) {
            mGroupName = groupName;
            return this;
        }


        /**
         * Set the locations removed from the stack
         * @param removedLocations
         * @return this builder
         */
        public Builder removedLocations(Collection<NavigationLocation> removedLocations) {
            // Stored as given. An empty collection passes build(), because only null is rejected.
            mRemovedLocations = removedLocations;
            return this;
        }
        /**
         * Set the additional information associated with this event
         * @param bundleInfo
         * @return this builder
         */
        public Builder bundleInfo(Bundle bundleInfo) {
            mBundleInfo = bundleInfo;
            return this;
        }

        /**
         * Set a snapshot of the navigation state stacks
         * @param stateSnapshot - the state snapshot
         * @return this builder
         */
        public Builder stateSnapshot(Map<String, Deque<NavigationLocation>> stateSnapshot) {
            mNavStateSnapshot = stateSnapshot;
            return this;
        }

        /**
         * Set the final navigation state after the update
         * @param navigationState - the final navigation state
         * @return this builder
         */
        public Builder finalNavigationState(NavigationState navigationState) {
            mFinalNavState = navigationState;
            return this;
        }

        /**
         * All six values are required, including the group name and bundle info. Any missing one
         * fails with IllegalStateException instead of producing an event with null fields. An
         * empty group name or an empty removed-locations collection is still accepted.
         */
        public NavigationLocationsRemovedEvent build() {
            if(mEventType == null) {
                throw new IllegalStateException("NavigationLocationsRemovedEvent builder missing event type");
            }
            if(mGroupName == null) {
                throw new IllegalStateException("NavigationLocationsRemovedEvent builder missing group name");
            }
            if(mRemovedLocations == null) {
                throw new IllegalStateException("NavigationLocationsRemovedEvent builder missing removed locations");
            }
            if(mBundleInfo == null) {
                throw new IllegalStateException("NavigationLocationsRemovedEvent builder missing bundle info");
            }
            if(mFinalNavState == null) {
                throw new IllegalStateException("NavigationLocationsRemovedEvent builder missing final navigation state");
            }
            if(mNavStateSnapshot == null) {
                throw new IllegalStateException("NavigationLocationsRemovedEvent builder missing navigation state snapshot");
            }
            // Snapshot is passed before final state to match the constructor's parameter order.
            // Swapping them would not compile, since the types differ.
            return new NavigationLocationsRemovedEvent(mEventType, mGroupName, mRemovedLocations, mBundleInfo, mNavStateSnapshot, mFinalNavState);
        }
    }
}
