package com.amazon.windowshop.fling.fling;

import com.amazon.windowshop.R;

/**
 * The confirmations that the tray shows after a change, each with its message. A message's
 * placeholder takes the title of the list concerned.
 */
public enum FlingSuccessNotificationType {
    ItemRemoved(R.string.fling_success_notification_item_removed),
    AllItemsRemoved(R.string.fling_success_notification_all_items_removed),
    ItemMoved(R.string.fling_success_notification_item_moved),
    WishListLoaded(R.string.fling_success_notification_wish_list_loaded);

    private final int mMessageResourceID;

    FlingSuccessNotificationType(final int messageResourceID) {
        mMessageResourceID = messageResourceID;
    }

    public int getMessageResourceID() {
        return mMessageResourceID;
    }
}
