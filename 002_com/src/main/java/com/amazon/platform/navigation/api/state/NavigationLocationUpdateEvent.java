package com.amazon.platform.navigation.api.state;

import android.os.Bundle;

import java.util.Deque;
import java.util.Map;

/**
 * Navigation state change event for an updated {@link NavigationLocation}.
 */
public class NavigationLocationUpdateEvent {

    /**
     * These fields are assigned only in the private constructor and have no setters, so an event's
     * fields never point at different objects after build(). The objects they refer to can still
     * change.
     */
    private NavigationLocation mLocation;
    private NavigationState mFinalNavState;
    private Map<String, Deque<NavigationLocation>> mNavStateSnapshot;
    private Bundle mBundleInfo;

    /**
     * Get the navigation location that has changed
     * @return - the navigation location
     */
    public NavigationLocation getNavigationLocation() {
        return mLocation;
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
     * @return - any additional information associated with this event
     */
    public Bundle getBundleInfo() {
        return mBundleInfo;
    }

    /**
     * Private so that instances come only from Builder.build(), which rejects any null field
     * first. The snapshot map and bundle are stored as the same references the builder held, not
     * copies.
     */
    private NavigationLocationUpdateEvent(NavigationLocation location,
                                          NavigationState finalNavState,
                                          Map<String, Deque<NavigationLocation>> stateSnapshot,
                                          Bundle bundleInfo) {
        this.mLocation = location;
        this.mFinalNavState = finalNavState;
        this.mNavStateSnapshot = stateSnapshot;
        this.mBundleInfo = bundleInfo;
    }


    public static class Builder {
        private NavigationLocation mLocation;
        private NavigationState mFinalNavState;
        private Map<String, Deque<NavigationLocation>> mNavStateSnapshot;
        private Bundle mBundleInfo;

        /**
         * Set the navigation location that has changed
         * @param location - the navigation location
         * @return this builder
         */
        public Builder location(NavigationLocation location) {
            this.mLocation = location;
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
         * Set a snapshot of the navigation state stacks
         * @param stateSnapshot - the state snapshot
         * @return this builder
         */
        public Builder stateSnapshot(Map<String, Deque<NavigationLocation>> stateSnapshot) {
            mNavStateSnapshot = stateSnapshot;
            return this;
        }

        /**
         * Set any additional information associated with this event
         * @param bundleInfo - the bundle info
         * @return this builder
         */
        public Builder bundleInfo(Bundle bundleInfo) {
            mBundleInfo = bundleInfo;
            return this;
        }

        /**
         * All four fields are required, including bundle info. A caller with nothing extra to
         * attach must pass an empty Bundle, not null. A builder can be reused, but events built
         * from it share the same map and bundle objects.
         */
        public NavigationLocationUpdateEvent build() {
            if(mLocation == null) {
                throw new IllegalStateException("NavigationLocationUpdateEvent builder missing navigation location");
            }
            if(mFinalNavState == null) {
                throw new IllegalStateException("NavigationLocationUpdateEvent builder missing final navigation state");
            }
            if(mNavStateSnapshot == null) {
                throw new IllegalStateException("NavigationLocationUpdateEvent builder missing navigation state snapshot");
            }
            if(mBundleInfo == null) {
                throw new IllegalStateException("NavigationLocationUpdateEvent builder missing bundle info");
            }
            return new NavigationLocationUpdateEvent(mLocation, mFinalNavState, mNavStateSnapshot, mBundleInfo);
        }
    }
}
