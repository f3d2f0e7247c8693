/*
 * Listener for the classic menu drawer that adds callbacks for shown items, entering a submenu,
 * going back and item clicks to the general drawer listener.
 */
package com.amazon.mShop.classic;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.menu.rdc.model.Item;

import java.util.List;

public interface ClassicMenuDrawerListener extends GNODrawer.GNODrawerListener{
    void onItemsShown(GNODrawer currentDrawerState, List<Item> clickedItems, boolean isInitial);

    void onEnteringSubMenu(GNODrawer currentDrawerState, Item clickedItem);

    void onGoingBack(GNODrawer currentDrawerState, Item clickedItem);

    void onItemClicked(AmazonActivity activity, Item item);
}
