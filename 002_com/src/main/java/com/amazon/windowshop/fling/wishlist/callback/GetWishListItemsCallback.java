package com.amazon.windowshop.fling.wishlist.callback;

import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.ListItem;
import com.amazon.rio.j2me.client.services.mShop.ListList;

import java.util.List;

/**
 * Told how loading one page of a list's items ended.
 */
public interface GetWishListItemsCallback {

    /**
     * @param wishList       the list, as the service describes it now
     * @param wishListItems  the items of the page
     * @param totalItemCount the number of items of the whole list
     * @param version        the list's version, or null
     */
    void completed(ServiceCall serviceCall, ListList wishList, List<ListItem> wishListItems, int totalItemCount,
            Integer version);

    void error(Exception exception, ServiceCall serviceCall);

    void cancelled(ServiceCall serviceCall);
}
