package com.amazon.mShop.storemodes.bottomnav;

import com.amazon.platform.navigation.api.state.NavigationLocation;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Whether a store's bottom nav is hidden: while the soft keyboard is open, and on a page that has
 * asked to hide it more often than to show it again (MASH events; a reset forgets the page's asks).
 */
public class StoreModesBottomNavBarShowHideController {

    private boolean mKeyboardOpen;

    private final Map<NavigationLocation, Integer> mHideRequests = new WeakHashMap<>();

    public boolean isBottomNavBarHidden(final NavigationLocation location) {
        final Integer requests = location != null ? mHideRequests.get(location) : null;
        return mKeyboardOpen || (requests != null && requests > 0);
    }

    public void hideBottomNavBarByKeyboardOpen() {
        mKeyboardOpen = true;
    }

    public void showBottomNavBarByKeyboardClosed() {
        mKeyboardOpen = false;
    }

    public void hideBottomNavBarByMASHEvent(final NavigationLocation location) {
        if (location != null) {
            final Integer requests = mHideRequests.get(location);
            mHideRequests.put(location, requests != null ? requests + 1 : 1);
        }
    }

    public void showBottomNavBarByMASHEvent(final NavigationLocation location) {
        final Integer requests = location != null ? mHideRequests.get(location) : null;
        if (requests != null && requests > 0) {
            mHideRequests.put(location, requests - 1);
        }
    }

    public void resetBottomNavBarByMASHEvent(final NavigationLocation location) {
        if (location != null) {
            mHideRequests.remove(location);
        }
    }
}
