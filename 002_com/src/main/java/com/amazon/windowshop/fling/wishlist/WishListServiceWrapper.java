/*
 * Forwards wish-list reads and edits to a lists service, passing each caller's listener or
 * callback through unchanged. Every method returns nothing, so results reach the caller only
 * through that listener. The wrapper keeps no state beyond its single instance.
 */
package com.amazon.windowshop.fling.wishlist;

import com.amazon.mShop.fling.FlingShopKitModule;
import com.amazon.mShop.listsService.ListsService;
import com.amazon.rio.j2me.client.services.mShop.AddListItemsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.ClearListResponseListener;
import com.amazon.rio.j2me.client.services.mShop.CreateListResponseListener;
import com.amazon.rio.j2me.client.services.mShop.GetListListsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.MoveListItemsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.RemoveListItemsResponseListener;
import com.amazon.windowshop.fling.wishlist.callback.GetWishListItemsCallback;

import java.util.Collections;
import java.util.List;

/**
 * The fling screen's one way to the customer's wish lists: each call goes to the lists service that the
 * fling subcomponent provides.
 */
public class WishListServiceWrapper {

    /**
     * Created by the first getInstance call and kept from then on.
     */
    private static WishListServiceWrapper sInstance;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized WishListServiceWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new WishListServiceWrapper();
        }
        return sInstance;
    }

    /**
     * The service is looked up again on every call instead of being stored, so each request uses
     * whatever service the subcomponent gives at that moment.
     */
    private ListsService getService() {
        return FlingShopKitModule.getSubcomponent().getListsService();
    }

    public void getWishLists(final GetListListsResponseListener listener) {
        getService().getLists(listener);
    }

    public void getWishListItems(final String listId, final int pageNumber, final int pageSize,
            final GetWishListItemsCallback callback) {
        getService().getListItems(listId, pageNumber, pageSize, callback);
    }

    /**
     * WishListUtils.createDefaultFlingWishList calls this with isPrivate true, isSearchable false
     * and subType -1.
     */
    public void createWishList(final String title, final boolean isPrivate, final boolean isSearchable,
            final int subType, final CreateListResponseListener listener) {
        getService().createList(title, isPrivate, isSearchable, subType, listener);
    }

    /**
     * The single ASIN goes into a one-element list, so single and batch adds take the same service
     * call.
     */
    public void addItemToWishList(final String asin, final String listId,
            final AddListItemsResponseListener listener) {
        addItemsToWishList(Collections.singletonList(asin), listId, listener);
    }

    public void addItemsToWishList(final List<String> asins, final String listId,
            final AddListItemsResponseListener listener) {
        getService().addItems(asins, listId, listener);
    }

    /**
     * Removal and moving name the item by its list item id, not by its ASIN.
     */
    public void removeItemFromWishList(final String listItemId, final String listId,
            final RemoveListItemsResponseListener listener) {
        getService().removeItem(listItemId, listId, listener);
    }

    public void removeAllFromWishList(final String listId, final ClearListResponseListener listener) {
        getService().clearList(listId, listener);
    }

    public void moveItemToWishList(final String listItemId, final String fromListId, final String toListId,
            final MoveListItemsResponseListener listener) {
        // Both the source and the target list ids are passed, since the service moves the item
        // between them.
        getService().moveItem(listItemId, fromListId, toListId, listener);
    }
}
