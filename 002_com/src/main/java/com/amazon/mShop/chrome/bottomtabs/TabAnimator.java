package com.amazon.mShop.chrome.bottomtabs;

import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * Animates the icon of one bottom tab.
 */
public interface TabAnimator {
    /**
     * Called once the tab's view is built.
     *
     * @param tabIcon the tab's icon, or null if its view has none
     */
    void onTabPrepared(@Nullable ImageView tabIcon);

    /**
     * Called when the user selects the tab.
     */
    void onTabSelected();
}
