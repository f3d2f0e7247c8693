package com.amazon.windowshop.fling.datasource;

import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.fling.tray.item.TrayItem;
import com.amazon.windowshop.fling.wishlist.WishListServiceWrapper;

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
}
