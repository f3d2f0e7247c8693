package com.amazon.mShop.chrome;

import android.content.Context;
import android.view.View;

import com.amazon.mShop.chrome.appbar.AppBar;

/**
 * Service to build the subnav bar from the subnav's menu data.
 */
public interface SubnavService {
    View createSubnav(Context context);

    /**
     * Builds the bar of the given tag at the default subnav height; the tag's data must have been
     * warmed up first.
     */
    AppBar createSubnav(Context context, String barTag);

    AppBar createSubnav(Context context, String barTag, int subnavHeight, boolean autoHide);

    /**
     * Starts loading the menu data of the bar with the given tag.
     */
    void warmUpSubnavData(String barTag, String menuTreeId, String menuId, boolean shouldLogPerItemImpressions);

    boolean isSubnavEnabled();
}
