package com.amazon.mShop.chrome.extensions;

import android.content.Context;

import com.amazon.mShop.chrome.UiRenderingMode;
import com.google.android.material.tabs.TabLayout;

/**
 * A tab of the bottom tab bar, tied to a navigation stack.
 */
public interface TabExtension extends UpdateNotificationSource, VisibleChromeExtension {
    String getStackName();

    /**
     * @return the tab's place in the bar; lower comes first
     */
    int getOrder();

    void prepareTab(TabLayout.Tab tab, Context context, int position, int tabsSize);

    void updateTabItemColors(UiRenderingMode renderingMode);

    void onTabSelected();

    void onTabUnselected();

    void onTabReselected();
}
