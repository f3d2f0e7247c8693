package com.amazon.mShop.listsService;

import com.amazon.rio.j2me.client.services.mShop.AddListItemsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.ClearListResponseListener;
import com.amazon.rio.j2me.client.services.mShop.CreateListResponseListener;
import com.amazon.rio.j2me.client.services.mShop.GetListListsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.MoveListItemsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.RemoveListItemsResponseListener;
import com.amazon.windowshop.fling.wishlist.callback.GetWishListItemsCallback;

import java.util.List;

/**
 * The customer's lists on the lists server. Each call answers through its listener; a list id that the
 * server does not know ends in an error with
 * {@link com.amazon.windowshop.fling.wishlist.InvalidListIdException}.
 */
public interface ListsService {

    void getLists(GetListListsResponseListener listener);

    /** Loads page {@code pageNumber} (from 1) of a list, {@code pageSize} items a page, newest first. */
    void getListItems(String listId, int pageNumber, int pageSize, GetWishListItemsCallback callback);

    /** @param subType the kind of list, or -1 for a plain wish list */
    void createList(String title, boolean isPrivate, boolean isSearchable, int subType,
            CreateListResponseListener listener);

    void addItems(List<String> asins, String listId, AddListItemsResponseListener listener);

    void removeItem(String listItemId, String listId, RemoveListItemsResponseListener listener);

    void clearList(String listId, ClearListResponseListener listener);

    void moveItem(String listItemId, String fromListId, String toListId, MoveListItemsResponseListener listener);
}
