package com.amazon.mobile.mash.urlrules;

/**
 * Offered each navigation of a web view; returns true when it took the navigation over.
 */
public interface NavigationDelegate {
    /**
     * Takes no navigation.
     */
    NavigationDelegate NOP = new NavigationDelegate() {
        @Override
        public boolean handle(NavigationRequest request) {
            return false;
        }
    };

    boolean handle(NavigationRequest request);
}
