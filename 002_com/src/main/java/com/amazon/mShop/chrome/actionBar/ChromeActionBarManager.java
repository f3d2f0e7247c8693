/*
 * Declares the contract for managing the app chrome's action bar for each activity: creating or
 * supplying its view, showing and hiding it and the mini nav bar, switching between DEFAULT and
 * MODAL modes, and updating the logo, search box and icons. It extends
 * ChromeExtensionManagerAware, so implementations also take on that contract.
 */
package com.amazon.mShop.chrome.actionBar;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.searchentry.api.display.SearchEntry;

public interface ChromeActionBarManager extends ChromeExtensionManager.ChromeExtensionManagerAware {

    /**
     * The two modes that setActionBarMode accepts and getCurrentActionBarMode returns for a given
     * activity.
     */
    enum ChromeActionBarMode {
        DEFAULT,
        MODAL
    }

    View addActionBarGlowIcon(View view);

    View applyActionBar(Activity activity, View view);

    View createActionBarForCXI(Activity activity);

    ChromeActionBarMode getCurrentActionBarMode(Activity activity);

    void hideActionBar(Activity activity);

    void hideMiniNavBar(Activity activity);

    boolean isEnabled();

    void onOrientationChanged(Activity activity, SearchEntry searchEntry);

    View provideActionBar(Activity activity);

    /**
     * Returns an int view id rather than a view, so it takes no activity argument.
     */
    int provideActionBarViewId();

    View provideChromeRootContainer(Activity activity);

    void setActionBarMode(Activity activity, ChromeActionBarMode chromeActionBarMode);

    void setChromeStoreStickyMode(boolean sticky);

    void showActionBar(Activity activity);

    void showMiniNavBar(Activity activity);

    void updateActionBar(Activity activity, Fragment fragment);

    void updateActionBarLogo(View view);

    void updateActionBarScopedSearch(View view, Object scopedSearch);

    void updateActionBarVoiceIcon(View view);

    void updateChromeForModal(String name, boolean enabled);

    void updateChromeForNavigation(String name, boolean enabled);

    void updateHomeSearchBar(View view, View searchBarView);

    void updateSearchBoxHint(Activity activity);

    void updateSearchIcon(View view, boolean visible);
}
