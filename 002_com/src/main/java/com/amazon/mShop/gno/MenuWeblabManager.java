package com.amazon.mShop.gno;

import com.amazon.mShop.weblab.Weblab;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the treatments of the weblabs that shape the navigation menu, and tells when they change.
 * The menu weblabs choose which menu is built; the visibility weblabs only change which of its
 * items show.
 */
public final class MenuWeblabManager {

    private static final MenuWeblabManager INSTANCE = new MenuWeblabManager();

    private final List<MenuWeblab> mMenuWeblabs = Arrays.asList(
            new MenuWeblab(Weblab.APPNAV_ANDROID_NEW_MENU),
            new MenuWeblab(Weblab.APPNAV_ANDROID_LINKTREE_MENU));

    private final List<MenuWeblab> mMenuVisibilityWeblabs = Arrays.asList(
            new MenuWeblab(Weblab.MSHOP_GCX_MENU_ITEM_ANDROID),
            new MenuWeblab(Weblab.APPNAV_PRIME_DAY_DEALS));

    private MenuWeblabManager() {
    }

    public static MenuWeblabManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return true if a menu weblab's treatment changed since the last refresh
     */
    public synchronized boolean refreshMenuWeblabs() {
        return refresh(mMenuWeblabs);
    }

    /**
     * @return true if a visibility weblab's treatment changed since the last refresh
     */
    public synchronized boolean refreshMenuVisibilityWeblabs() {
        return refresh(mMenuVisibilityWeblabs);
    }

    private static boolean refresh(final List<MenuWeblab> weblabs) {
        boolean changed = false;
        for (final MenuWeblab weblab : weblabs) {
            // Every weblab is refreshed, even after one has changed.
            changed |= weblab.refreshWeblab();
        }
        return changed;
    }
}
