package com.amazon.windowshop.fling.tray;

import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.fling.tray.item.TrayItem;

/**
 * Told of each change to the items of the tray's current list.
 */
public interface TrayListViewUpdateListener {

    /** {@code item} was added; the list now holds {@code totalItems}. */
    void onItemAdded(TrayItem item, int totalItems);

    void onItemRemoved(TrayItem item);

    void onAllItemsRemoved();

    /**
     * {@code item} was moved to the list titled {@code toList}; {@code isDuplicate} when that list
     * already held it.
     */
    void onItemMoved(TrayItem item, String toList, boolean isDuplicate);

    /** The tray now shows {@code wishList}. */
    void onWishListChanged(ListList wishList);

    /** A further page of the current list has been loaded. */
    void onNewWishListPageLoaded();

    void onTrayRefresh();
}
