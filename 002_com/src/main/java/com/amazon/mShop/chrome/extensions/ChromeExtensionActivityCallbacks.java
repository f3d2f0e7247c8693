/*
 * Declares one single-method interface per activity event or query, so a chrome extension takes
 * part in just the events it implements. Besides lifecycle and window events, the set covers
 * memory trimming, the current fragment, overlays and removed navigation locations.
 */
package com.amazon.mShop.chrome.extensions;

import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

import java.util.Collection;

/**
 * Activity callbacks that the chrome's activity passes on to the chrome extensions implementing
 * them.
 */
public interface ChromeExtensionActivityCallbacks {
    interface OnResume {
        void onResume();
    }

    interface OnPause {
        void onPause();
    }

    interface OnAttachFragment {
        void onAttachFragment(Fragment fragment);
    }

    interface OnConfigurationChanged {
        void onConfigurationChanged(Configuration newConfig);
    }

    interface OnAttachedToWindow {
        void onAttachedToWindow();
    }

    interface OnDetachedFromWindow {
        void onDetachedFromWindow();
    }

    interface OnTrimMemory {
        /**
         * Unlike its siblings, this method's name starts with a capital letter, and
         * implementations must use it as written.
         */
        void OnTrimMemory(int level);
    }

    interface GetCurrentFragment {
        Fragment getCurrentFragment();
    }

    interface ShowOverlay {
        /**
         * @return true if the navigation is shown as an overlay
         */
        boolean showOverlay(NavigationStateChangeEvent event);
    }

    interface ClearOverlay {
        void clearOverlay();
    }

    /**
     * The removed locations arrive together as one collection per call.
     */
    interface RemoveNavigationLocations {
        void removeNavigationLocations(Collection<NavigationLocation> removedLocations);
    }
}
