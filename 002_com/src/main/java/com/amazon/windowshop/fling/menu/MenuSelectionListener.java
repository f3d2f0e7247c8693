package com.amazon.windowshop.fling.menu;

import com.amazon.rio.j2me.client.services.mShop.ListList;

/**
 * Told of the choice made in the fling menu.
 */
public interface MenuSelectionListener {

    void onHideTray();

    void onMinimizeTray();

    /** The tray is to show {@code newList}. */
    void onSwitchList(ListList newList);
}
