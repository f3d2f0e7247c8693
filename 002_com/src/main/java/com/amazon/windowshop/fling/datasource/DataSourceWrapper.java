package com.amazon.windowshop.fling.datasource;

import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.fling.tray.TrayListViewUpdateListener;
import com.amazon.windowshop.fling.tray.item.TrayItem;
import com.amazon.windowshop.fling.wishlist.WishListServiceWrapper;

import java.util.List;

/**
 * The one tray data source of the app, shared by the tray, the menus and the fling manager: the customer's
 * fling wish list.
 */
public class DataSourceWrapper {

    private static DataSourceWrapper sInstance;

    private final WishListDataSource mDataSource;

    private DataSourceWrapper(final WishListDataSource dataSource) {
        mDataSource = dataSource;
    }

    public static synchronized DataSourceWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new DataSourceWrapper(new WishListDataSource(WishListServiceWrapper.getInstance()));
        }
        return sInstance;
    }

    /** @return the list the tray shows, or null before one is loaded */
    public ListList getCurrentWishList() {
        return mDataSource.getWishList();
    }

    /** Finds (or creates) the default fling list, fills {@code list} with it and loads its first page. */
    public void getDefaultWishList(final ListList list) {
        mDataSource.getDefaultList(list);
    }

    /** Shows {@code wishList} in the tray, from its first page. */
    public void switchToWishList(final ListList wishList) {
        mDataSource.loadWishListPage(wishList, 1);
    }

    public void moveItem(final TrayItem item, final ListList toWishList) {
        mDataSource.moveItem(item, toWishList);
    }

    public int getTotalItemCount() {
        return mDataSource.getTotalItemCount();
    }

    public void addTrayUpdateListener(final TrayListViewUpdateListener listener) {
        mDataSource.addTrayUpdateListener(listener);
    }

    public void removeTrayUpdateListener(final TrayListViewUpdateListener listener) {
        mDataSource.mTrayListViewUpdateListeners.remove(listener);
    }

    /** @return the items of the tray, the newest first */
    public List<TrayItem> getItems() {
        return mDataSource.getItems();
    }

    public void setItems(final List<TrayItem> items) {
        mDataSource.setItems(items);
    }

    /**
     * Adds the item to the current list; before the customer has one, the tray keeps it locally until
     * the items move to the default list.
     */
    public void addItem(final TrayItem item) {
        if (getCurrentWishList() == null) {
            mDataSource.getItems().add(0, item);
            mDataSource.onTrayRefresh();
        } else {
            mDataSource.addItem(item);
        }
    }

    public void removeItem(final TrayItem item) {
        mDataSource.removeItem(item);
    }

    /** Clears the current list; before the customer has one, only the tray's local items go. */
    public void removeAllItems() {
        if (getCurrentWishList() == null) {
            mDataSource.getItems().clear();
            mDataSource.onAllItemsRemoved();
        } else {
            mDataSource.removeAllItems();
        }
    }

    public void notifyScroll(final int firstVisibleItem, final int visibleItemCount) {
        mDataSource.notifyScroll(firstVisibleItem, visibleItemCount);
    }
}
