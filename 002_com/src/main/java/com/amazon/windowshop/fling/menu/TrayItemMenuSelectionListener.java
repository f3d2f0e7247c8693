package com.amazon.windowshop.fling.menu;

import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.fling.tray.item.TrayItem;

/**
 * Listener interface for subscribing events from the long press menu for tray items
 */
public interface TrayItemMenuSelectionListener {
    /**
     * Called after the menu is hidden, with the item that was long-pressed.
     */
    public void onRemoveItem(TrayItem trayItem);
    /**
     * Called after the menu is hidden, with the long-pressed item and the wish list picked in the
     * second level menu.
     */
    public void onMoveItem(TrayItem trayItem, ListList selectedWishList);
}
