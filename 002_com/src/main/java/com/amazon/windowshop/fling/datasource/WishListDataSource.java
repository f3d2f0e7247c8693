/*
 * Keeps a paged, in-memory copy of one wish list for the tray and mirrors user edits to the wish
 * list service. Pages of 15 items are requested through loadWishListPage, either at start or when
 * notifyScroll sees the user near the end of what is loaded, and each response is appended by
 * setWishListDetails. Add and remove update the local list and listeners at once and roll back or
 * reload if the service call fails, while remove-all and move wait for the service. When the
 * service reports an invalid list id, the code falls back to the default fling wish list, looking
 * it up or creating it first. Failures are queued in mErrorQueue before onError tells the error
 * listeners.
 */
package com.amazon.windowshop.fling.datasource;

import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.AddListItemsResponse;
import com.amazon.rio.j2me.client.services.mShop.AddListItemsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.BasicProductInfo;
import com.amazon.rio.j2me.client.services.mShop.ClearListResponse;
import com.amazon.rio.j2me.client.services.mShop.ClearListResponseListener;
import com.amazon.rio.j2me.client.services.mShop.CreateListResponse;
import com.amazon.rio.j2me.client.services.mShop.CreateListResponseListener;
import com.amazon.rio.j2me.client.services.mShop.GetListListsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.ListItem;
import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.rio.j2me.client.services.mShop.MoveListItemsResponse;
import com.amazon.rio.j2me.client.services.mShop.MoveListItemsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.RemoveListItemsResponse;
import com.amazon.rio.j2me.client.services.mShop.RemoveListItemsResponseListener;
import com.amazon.windowshop.R;
import com.amazon.windowshop.fling.fling.FlingMigrationHandler;
import com.amazon.windowshop.fling.tray.TrayListViewOperationErrorEntry;
import com.amazon.windowshop.fling.tray.TrayListViewOperationErrorEntry.ERROR_TYPE;
import com.amazon.windowshop.fling.tray.TrayListViewOperationErrorEntry.OPERATION_TYPE;
import com.amazon.windowshop.fling.tray.TrayListViewOperationErrorListener;
import com.amazon.windowshop.fling.tray.TrayListViewUpdateListener;
import com.amazon.windowshop.fling.tray.item.ProductInfo;
import com.amazon.windowshop.fling.tray.item.TrayItem;
import com.amazon.windowshop.fling.wishlist.InvalidListIdException;
import com.amazon.windowshop.fling.wishlist.WishListServiceWrapper;
import com.amazon.windowshop.fling.wishlist.WishListUtils;
import com.amazon.windowshop.fling.wishlist.callback.GetWishListItemsCallback;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Tray data source backed by the fling wish list. Items are loaded page by page from the wish
 * list service, and add, remove, remove-all and move operations are sent to the service while
 * the tray listeners are kept up to date.
 */
public class WishListDataSource extends DataSource {

    /**
     * Number of items asked for per page; also used to derive item positions from page counts in
     * notifyScroll and clearLastPageItems.
     */
    private static final int PAGE_SIZE = 15;

    /**
     * True once the local list holds at least as many items as the service total; stops further
     * page loads from scrolling and from the reload after a remove or move.
     */
    private boolean isAllItemsLoaded;

    /**
     * Set while a page request is in flight so that repeated scroll events do not start a second
     * request for the same page.
     */
    private boolean isPageLoading;

    /**
     * Set before reloading the last loaded page, so that the response first drops that page's
     * stale items (clearLastPageItems) before appending the fresh ones.
     */
    private boolean mReloadingLastPage;

    /**
     * Local items in display order; new items go to index 0, pages are appended at the end.
     */
    private List<TrayItem> mWishListItems;

    private WishListServiceWrapper mWishListServiceWrapper;

    /**
     * List currently shown; replaced by the list object returned with every successfully loaded
     * page.
     */
    private ListList mWishList;

    /**
     * Default fling wish list used as the fallback target when a list id turns out to be invalid;
     * null until found or created.
     */
    private ListList mDefaultWishList;

    /**
     * Title used when the default list has to be created, picked once at construction.
     */
    private String mDefaultWishListName;

    /**
     * Highest page number whose items have been appended; decremented before a last-page reload so
     * the reload counts as a new page again.
     */
    private int mNumberOfPagesLoaded;

    /**
     * Item count reported by the service for the whole list, adjusted locally by add and remove
     * before the service confirms them.
     */
    private int mTotalItemCount;

    public WishListDataSource(final WishListServiceWrapper wishListServiceWrapper) {
        mWishListServiceWrapper = wishListServiceWrapper;
        mWishListItems = new ArrayList<TrayItem>();
        // Shopping-list mode decides which title a newly created default list gets.
        mDefaultWishListName = ResourcesUtils.getString(isShoppingListEnabled() ? R.string.fling_wishlist_default_shopping_list_title
            : R.string.fling_wishlist_default_wishlist_title);
        // The listener lists are inherited fields and are created here, so listeners can only be
        // added after construction.
        mTrayListViewUpdateListeners = new ArrayList<TrayListViewUpdateListener>();
        mTrayListViewOperationErrorListeners = new ArrayList<TrayListViewOperationErrorListener>();
    }

    @Override
    public void addTrayUpdateListener(final TrayListViewUpdateListener trayListViewUpdateListener) {
        // Duplicates are ignored so each listener gets each event once.
        if (!mTrayListViewUpdateListeners.contains(trayListViewUpdateListener)) {
            mTrayListViewUpdateListeners.add(trayListViewUpdateListener);
        }
    }

    @Override
    public void onItemAdded(final TrayItem item, final int totalItems) {
        // Each event method below fans out to every registered listener in registration order and
        // does no other work.
        for (final TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
            listener.onItemAdded(item, totalItems);
        }
    }

    @Override
    public void onItemRemoved(final TrayItem item) {
        for (final TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
            listener.onItemRemoved(item);
        }
    }

    @Override
    public void onAllItemsRemoved() {
        for (final TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
            listener.onAllItemsRemoved();
        }
    }

    @Override
    public void onItemMoved(final TrayItem item, final String toList, final boolean isDuplicate) {
        for (final TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
            listener.onItemMoved(item, toList, isDuplicate);
        }
    }

    @Override
    public void onWishListChanged(final ListList wishList) {
        for (final TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
            listener.onWishListChanged(wishList);
        }
    }

    @Override
    public void onNewWishListPageLoaded() {
        for (final TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
            listener.onNewWishListPageLoaded();
        }
    }

    @Override
    public void onTrayRefresh() {
        for (final TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
            listener.onTrayRefresh();
        }
    }

    @Override
    public void onError() {
        // Every caller in this class queues an error entry in mErrorQueue before calling this, so
        // listeners can read what failed.
        for (final TrayListViewOperationErrorListener listener : mTrayListViewOperationErrorListeners) {
            listener.onError();
        }
    }

    /**
     * Invoked when a scroll event occurs. This is used to detect when the user reaches a threshold
     * for which to load more items, even though we haven't yet reached the end of the tray list for
     * that wish list.
     */
    @Override
    public void notifyScroll(final int firstVisibleItem, final int visibleItemCount) {
        // Example with 2 pages loaded: the threshold is 2 * 15 - 15 / 2 = 30 - 7 = 23, so with
        // firstVisibleItem 18 and 6 visible items the last visible position is 23 and page 3 is
        // requested.
        if (!isAllItemsLoaded && !isPageLoading) {
            final int lastVisiblePosition = firstVisibleItem - 1 + visibleItemCount;
            final int middleItemOfPagePosition = mNumberOfPagesLoaded * PAGE_SIZE - PAGE_SIZE / 2;
            if (lastVisiblePosition >= middleItemOfPagePosition) {
                /*
                 * Time to load up the next page of wishlist items
                 */
                loadWishListPage(mWishList, mNumberOfPagesLoaded + 1);
            }
        }
    }

    /**
     * Loads up the next page (pageNumber) of a wish list
     *
     * @param wishList
     *            wish list detail
     * @param pageNumber
     *            next page number to load
     */
    public void loadWishListPage(final ListList wishList, final int pageNumber) {
        // With no list or no id, an empty ListList is registered as the default and filled in by
        // getDefaultList, which then loads its first page; the loading flag is not set on this
        // path.
        if (wishList != null && wishList.getListId() != null) {
            isPageLoading = true;
            mWishListServiceWrapper.getWishListItems(wishList.getListId(), pageNumber, PAGE_SIZE,
                new GetWishListItemsCallback() {
                @Override
                public void completed(final ServiceCall serviceCall, final ListList wishList,
                    final java.util.List<ListItem> wishListItems, final int totalItemCount,
                    final Integer version) {
                    isPageLoading = false;
                    // The stale copy of the reloaded page must be removed before the fresh page is
                    // appended, or its items would appear twice.
                    if (mReloadingLastPage) {
                        clearLastPageItems();
                        mReloadingLastPage = false;
                    }
                    // Listeners are told about a new page before its items are stored; this
                    // compares against the count from before this response.
                    if (pageNumber > mNumberOfPagesLoaded) {
                        onNewWishListPageLoaded();
                    }
                    setWishListDetails(wishList, wishListItems, totalItemCount, pageNumber);
                    // Page 1 means a (re)loaded list, so listeners get the list object that
                    // setWishListDetails has just stored in mWishList.
                    if (pageNumber == 1) {
                        onWishListChanged(mWishList);
                    }
                }

                @Override
                public void error(final Exception exception, final ServiceCall serviceCall) {
                    isPageLoading = false;
                    // Invalid list id fallback: without a known default, look it up; if the failed
                    // list is not the default (titles compared ignoring case), load the default;
                    // if the default itself failed, forget it and create a new one.
                    if (exception instanceof InvalidListIdException) {
                        if (mDefaultWishList == null) {
                            checkDefaultWishListExists();
                        } else if (!wishList.getListTitle().equalsIgnoreCase(
                            mDefaultWishList.getListTitle())) {
                            loadWishListPage(mDefaultWishList, 1);
                        } else {
                            mDefaultWishList = null;
                            createDefaultWishList();
                        }
                    }
                    // Only a failed first page is reported to the error listeners; a failed later
                    // page just clears the loading flag, so a later scroll can retry it.
                    if (pageNumber == 1) {
                        if (exception instanceof UnknownHostException) {
                            mErrorQueue
                            .add(new TrayListViewOperationErrorEntry(
                                OPERATION_TYPE.LOAD, ERROR_TYPE.NETWORK));
                        } else {
                            mErrorQueue.add(new TrayListViewOperationErrorEntry(
                                OPERATION_TYPE.LOAD, ERROR_TYPE.OTHER));
                        }
                        onError();
                    }
                }

                @Override
                public void cancelled(final ServiceCall serviceCall) {
                    // Clearing the flag lets a later scroll event retry the page.
                    isPageLoading = false;

                }
            });
        } else {
            mDefaultWishList = new ListList();
            getDefaultList(mDefaultWishList);
        }
    }

    private void setWishListDetails(final ListList wishList, final List<ListItem> wishListItems,
        final int totalItemCount, final int pageNumber) {
        // Page 1 starts a fresh list, so earlier items and counts are discarded before appending.
        if (pageNumber == 1) {
            mWishListItems.clear();
            mTotalItemCount = 0;
        }
        mWishList = wishList;
        final List<TrayItem> trayItems = new ArrayList<TrayItem>();
        for (final ListItem wishListItem : wishListItems) {
            final BasicProductInfo basicInfo = wishListItem.getBasicProduct();
            ProductInfo pinfo = null;
            // Items without basic product data still get a tray item, but with null product info.
            if (basicInfo != null) {
                final String asin = basicInfo.getAsin();
                pinfo = new ProductInfo(asin, wishListItem.getImageUrl(), "");
            }
            final TrayItem trayItem = new TrayItem(null, pinfo, wishListItem);
            trayItems.add(trayItem);
        }
        mWishListItems.addAll(trayItems);
        mTotalItemCount = totalItemCount;
        mNumberOfPagesLoaded = pageNumber;
        // Example: a total of 40 with 30 items stored after page 2 leaves more to load; after page
        // 3 stores 40 items, all are loaded.
        if (mTotalItemCount > mWishListItems.size()) {
            isAllItemsLoaded = false;
        } else {
            isAllItemsLoaded = true;
        }
    }

    /**
     * Finds the default FLING wishlist, if not creates a new one and returns its details
     *
     * @param list
     *            ListList object containing the wish list
     */
    public void getDefaultList(final ListList list) {
        // The caller's object is filled in place rather than replaced, so the reference created in
        // loadWishListPage becomes the default list once found.
        WishListServiceWrapper.getInstance().getWishLists(new GetListListsResponseListener() {
            @Override
            public void completed(final List<ListList> value, final ServiceCall serviceCall) {
                // If no default fling list exists, the overload of createDefaultWishList that
                // fills the same object is used; service errors here are ignored and nothing is
                // loaded.
                final ListList defaultFlingWishList = WishListUtils.findDefaultFlingWishList(value);
                if (defaultFlingWishList == null) {
                    createDefaultWishList(list);
                } else {
                    list.setListTitle(defaultFlingWishList.getListTitle());
                    list.setListId(defaultFlingWishList.getListId());
                    list.setIsDefault(defaultFlingWishList.getIsDefault());
                    mDefaultWishList = list;
                    loadWishListPage(list, 1);
                    // The migration handler receives the same default list object.
                    FlingMigrationHandler.getInstance().setDefaultWishList(mDefaultWishList);
                }
            }

            @Override
            public void error(final Exception exception, final ServiceCall serviceCall) {
            }

            @Override
            public void cancelled(final ServiceCall serviceCall) {
                // Nothing to do
            }
        });
    }

    /**
     * Checks if the default wishlist exists
     */
    private void checkDefaultWishListExists() {
        WishListServiceWrapper.getInstance().getWishLists(new GetListListsResponseListener() {
            @Override
            public void completed(final List<ListList> value, final ServiceCall serviceCall) {
                // The lookup result replaces mDefaultWishList directly, unlike getDefaultList,
                // which copies fields into a given object.
                mDefaultWishList = WishListUtils.findDefaultFlingWishList(value);
                if (mDefaultWishList == null) {
                    createDefaultWishList();
                } else {
                    loadWishListPage(mDefaultWishList, 1);
                }
            }

            @Override
            public void error(final Exception exception, final ServiceCall serviceCall) {
            }

            @Override
            public void cancelled(final ServiceCall serviceCall) {
                // Nothing to do
            }
        });
    }

    /**
     * Creates the default wishlist
     */
    private void createDefaultWishList() {
        WishListUtils.createDefaultFlingWishList(mDefaultWishListName,
            WishListServiceWrapper.getInstance(), new CreateListResponseListener() {
            @Override
            public void completed(final CreateListResponse value, final ServiceCall serviceCall) {
                // The created list replaces mDefaultWishList and its first page is loaded; errors
                // and cancels are ignored.
                mDefaultWishList = value.getList();
                loadWishListPage(mDefaultWishList, 1);
            }

            @Override
            public void error(final Exception exception, final ServiceCall serviceCall) {
            }

            @Override
            public void cancelled(final ServiceCall serviceCall) {
                // Nothing to do
            }
        });
    }

    /**
     * Creates the default wishlist and updates the list param with the newly created list info
     *
     * @param list
     *            ListList object containing the wish list
     */
    private void createDefaultWishList(final ListList list) {
        WishListUtils.createDefaultFlingWishList(mDefaultWishListName,
            WishListServiceWrapper.getInstance(), new CreateListResponseListener() {
            @Override
            public void completed(final CreateListResponse value, final ServiceCall serviceCall) {
                // Fields are copied into the caller's object, so anyone holding that reference
                // sees the new id and title.
                list.setListId(value.getList().getListId());
                list.setListTitle(value.getList().getListTitle());
                list.setIsDefault(value.getList().getIsDefault());
                mDefaultWishList = list;
                loadWishListPage(list, 1);
            }

            @Override
            public void error(final Exception exception, final ServiceCall serviceCall) {
            }

            @Override
            public void cancelled(final ServiceCall serviceCall) {
                // Nothing to do
            }

        });
    }

    @Override
    public void addItem(final TrayItem item) {
        // The item is shown at the top and counted before the service answers.
        final String itemAsin = item.getProductInfo().getAsin();
        mWishListItems.add(0, item);
        mTotalItemCount++;
        onTrayRefresh();
        // The request goes to the list currently shown, so mWishList must have been loaded first.
        mWishListServiceWrapper.addItemToWishList(itemAsin, mWishList.getListId(),
            new AddListItemsResponseListener() {
            @Override
            public void error(final Exception exception, final ServiceCall serviceCall) {
                // An invalid list id discards everything and reloads the default list; any other
                // failure takes back only this item and its count.
                if (exception instanceof InvalidListIdException) {
                    mWishListItems.clear();
                    mTotalItemCount = 0;
                    onTrayRefresh();
                    loadWishListPage(mDefaultWishList, 1);
                } else {
                    mWishListItems.remove(item);
                    mTotalItemCount--;
                    onTrayRefresh();
                }
                // UnknownHostException is reported as a network error, anything else as OTHER.
                if (exception instanceof UnknownHostException) {
                    mErrorQueue.add(new TrayListViewOperationErrorEntry(OPERATION_TYPE.ADD,
                        ERROR_TYPE.NETWORK));
                } else {
                    mErrorQueue.add(new TrayListViewOperationErrorEntry(OPERATION_TYPE.ADD,
                        ERROR_TYPE.OTHER));
                }
                onError();
            }

            @Override
            public void cancelled(final ServiceCall serviceCall) {
                // Do nothing since the item was added onto the UI
            }

            @Override
            public void completed(final AddListItemsResponse value,
                                  final ServiceCall serviceCall) {
                if (value != null && value.getAddedItems() != null) {
                    // Only the first added item is checked, and only if its ASIN matches the one
                    // requested; the remote item it carries holds the list item id that later
                    // remove and move calls need.
                    final ListItem remoteItem = value.getAddedItems().get(0);
                    if (remoteItem != null && remoteItem.getBasicProduct() != null
                        && remoteItem.getBasicProduct().getAsin() != null
                        && remoteItem.getBasicProduct().getAsin().equals(itemAsin)) {
                        final int addedItemIndex = mWishListItems.indexOf(item);
                        // The item may already have been removed locally while the request was in
                        // flight, in which case nothing is attached or announced.
                        if (addedItemIndex != -1) {
                            final TrayItem addedItem = mWishListItems.get(addedItemIndex);
                            addedItem.setRemoteItem(value.getAddedItems().get(0));
                            onItemAdded(addedItem, getTotalItemCount());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void removeItem(final TrayItem item) {
        // The item leaves the tray and the count at once; the service is called only if the item
        // has a remote item with a list item id, so an item still waiting for its add response is
        // removed only locally.
        mWishListItems.remove(item);
        mTotalItemCount--;
        onTrayRefresh();
        if (item.getRemoteItem() != null) {
            final String itemListId = item.getRemoteItem().getListItemId();
            if (itemListId != null) {
                mWishListServiceWrapper.removeItemFromWishList(itemListId, mWishList.getListId(),
                    new RemoveListItemsResponseListener() {
                    @Override
                    public void error(final Exception exception, final ServiceCall serviceCall) {
                        // Any other failure puts the item back, at the end of the list, with its
                        // count.
                        if (exception instanceof InvalidListIdException) {
                            loadWishListPage(mDefaultWishList, 1);
                        } else {
                            mWishListItems.add(item);
                            mTotalItemCount++;
                            onTrayRefresh();
                        }
                        if (exception instanceof UnknownHostException) {
                            mErrorQueue.add(new TrayListViewOperationErrorEntry(
                                OPERATION_TYPE.REMOVE, ERROR_TYPE.NETWORK));
                        } else {
                            mErrorQueue.add(new TrayListViewOperationErrorEntry(
                                OPERATION_TYPE.REMOVE, ERROR_TYPE.OTHER));
                        }
                        onError();
                    }

                    @Override
                    public void cancelled(final ServiceCall serviceCall) {
                        // Do nothing since the item was already removed from
                        // the UI
                    }

                    @Override
                    public void completed(final RemoveListItemsResponse value,
                                          final ServiceCall serviceCall) {
                        // Removing one item shifts the following items down by one, so the last
                        // loaded page is fetched again. Example: 3 pages and 40 items, one removed
                        // leaves 39; pages loaded becomes 2 and page 3 is requested again.
                        if (!isAllItemsLoaded) {
                            mReloadingLastPage = true;
                            mNumberOfPagesLoaded--;
                            loadWishListPage(mWishList, mNumberOfPagesLoaded + 1);
                        }
                        onItemRemoved(item);
                    }

                });
            }
        }
    }

    /**
     * Removes all list items that are part of the last page of the wish list
     */
    private void clearLastPageItems() {
        // Runs after mNumberOfPagesLoaded was decremented, so this is the index where the reloaded
        // page starts. Continuing the example: 2 * 15 = 30, so indices 38 down to 30 (9 items) are
        // removed before the fresh page 3 is appended.
        final int firstItemToRemoveIndex = mNumberOfPagesLoaded * PAGE_SIZE;
        final int numberOfItems = mWishListItems.size();
        if (numberOfItems > 0) {
            // Items are removed from the end backwards so that the positions still to be visited
            // keep their indices.
            for (int position = numberOfItems - 1; position >= firstItemToRemoveIndex; position--) {
                if (position < mWishListItems.size()) {
                    mWishListItems.remove(position);
                }
            }
        }

    }

    @Override
    public void removeLocalItem(final TrayItem item) {
        // Local-only removal: no service call and no rollback.
        mWishListItems.remove(item);
        mTotalItemCount--;
        onTrayRefresh();
    }

    @Override
    public void removeAllItems() {
        // Unlike add and remove, nothing changes locally until the service answers; on a plain
        // failure the local items stay as they were.
        mWishListServiceWrapper.removeAllFromWishList(mWishList.getListId(),
            new ClearListResponseListener() {
            @Override
            public void error(final Exception exception, final ServiceCall serviceCall) {
                // An invalid list id also clears the tray and switches to the default list.
                if (exception instanceof InvalidListIdException) {
                    mWishListItems.clear();
                    mTotalItemCount = 0;
                    onTrayRefresh();
                    loadWishListPage(mDefaultWishList, 1);
                }
                if (exception instanceof UnknownHostException) {
                    mErrorQueue.add(new TrayListViewOperationErrorEntry(
                        OPERATION_TYPE.REMOVEALL, ERROR_TYPE.NETWORK));
                } else {
                    mErrorQueue.add(new TrayListViewOperationErrorEntry(
                        OPERATION_TYPE.REMOVEALL, ERROR_TYPE.OTHER));
                }
                onError();
            }

            @Override
            public void cancelled(final ServiceCall serviceCall) {
                // A cancel only redraws the tray, whose items were not changed.
                onTrayRefresh();
            }

            @Override
            public void completed(final ClearListResponse value, final ServiceCall serviceCall) {
                // The count is set to zero by hand because no page is reloaded afterwards.
                mWishListItems.clear();
                mTotalItemCount = 0;
                onAllItemsRemoved();
            }
        });
    }

    public void moveItem(final TrayItem item, final ListList toWishList) {
        // Items without a remote item or list item id cannot be moved and are ignored without any
        // notice.
        if (item.getRemoteItem() != null) {
            final String itemListId = item.getRemoteItem().getListItemId();
            if (itemListId != null) {
                mWishListServiceWrapper.moveItemToWishList(itemListId, mWishList.getListId(),
                    toWishList.getListId(), new MoveListItemsResponseListener() {
                    @Override
                    public void error(final Exception exception, final ServiceCall serviceCall) {
                        // Nothing changed locally before the request, so a plain failure only
                        // redraws the tray.
                        if (exception instanceof InvalidListIdException) {
                            loadWishListPage(mDefaultWishList, 1);
                        } else {
                            onTrayRefresh();
                        }
                        if (exception instanceof UnknownHostException) {
                            mErrorQueue.add(new TrayListViewOperationErrorEntry(
                                OPERATION_TYPE.MOVE,
                                ERROR_TYPE.NETWORK));
                        } else {
                            mErrorQueue.add(new TrayListViewOperationErrorEntry(
                                OPERATION_TYPE.MOVE,
                                ERROR_TYPE.OTHER));
                        }
                        onError();
                    }

                    @Override
                    public void cancelled(final ServiceCall serviceCall) {
                        //Do nothing
                    }

                    @Override
                    public void completed(final MoveListItemsResponse value,
                                          final ServiceCall serviceCall) {
                        // As in removeItem, the last loaded page is fetched again if more pages
                        // remain, since the moved item leaves this list.
                        if (!isAllItemsLoaded) {
                            mReloadingLastPage = true;
                            mNumberOfPagesLoaded--;
                            loadWishListPage(mWishList, mNumberOfPagesLoaded + 1);
                        }
                        // error code 1 means the item was already on the target list
                        final boolean isDuplicate = value != null
                            && value.getErrorCode() != null
                            && value.getErrorCode().intValue() == 1
                            ? true :
                            false;
                        // Listeners get the target list's title and the duplicate flag; the item
                        // is then taken out of this tray through removeItem, which drops it
                        // locally and sends a remove request for its list item id.
                        onItemMoved(item, toWishList.getListTitle(), isDuplicate);
                        removeItem(item);
                    }
                });
            }
        }
    }

    @Override
    public List<TrayItem> getItems() {
        // Returns the live list, so callers see and can change the same items this class edits.
        return mWishListItems;
    }

    @Override
    public void setItems(final List<TrayItem> items) {
        // Replaces the list reference only; the total count and page counters are left unchanged.
        mWishListItems = items;
    }

    @Override
    public int getTotalItemCount() {
        return mTotalItemCount;
    }

    public ListList getWishList() {
        return mWishList;
    }

    protected boolean isShoppingListEnabled() {
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // fields are set.
        return WishListUtils.isShoppingListEnabled();
    }

}
