package com.amazon.windowshop.fling.wishlist.callback;

import com.amazon.rio.j2me.client.services.mShop.ListList;

/**
 * Told which list the customer chose (or created), or that the choice was cancelled.
 */
public interface WishlistSelectionCallback {

    void onSelection(ListList selectedList);

    void onCancel();
}
