/*
 * Moves the Fling tray from local items onto the user's default Fling wish list.
 * migrateToWishLists finds that list with a getWishLists request, or creates it when absent,
 * caching it in mDefaultWishList. switchToWishLists then points the tray at the list, uploads the
 * ASINs of any local tray items and switches the data source only after the upload completes; with
 * an empty tray it switches at once. init must run first, since the tray manager, context and data
 * source come only from it. setDefaultWishList lets a caller seed the cache and skip the lookup.
 */
package com.amazon.windowshop.fling.fling;

import android.content.Context;

import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.AddListItemsResponse;
import com.amazon.rio.j2me.client.services.mShop.AddListItemsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.CreateListResponse;
import com.amazon.rio.j2me.client.services.mShop.CreateListResponseListener;
import com.amazon.rio.j2me.client.services.mShop.GetListListsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.R;
import com.amazon.windowshop.fling.datasource.DataSourceWrapper;
import com.amazon.windowshop.fling.tray.TrayManager;
import com.amazon.windowshop.fling.tray.item.TrayItem;
import com.amazon.windowshop.fling.wishlist.WishListServiceWrapper;
import com.amazon.windowshop.fling.wishlist.WishListUtils;

import java.util.ArrayList;
import java.util.List;

public class FlingMigrationHandler {
    private Context mContext;
    private TrayManager mTrayManager;
    private DataSourceWrapper mDataSource;
    private WishListServiceWrapper mWishListServiceWrapper;
    /**
     * Cached default Fling list; null means it is not yet known, and the next migration call looks
     * it up.
     */
    private ListList mDefaultWishList;
    /**
     * Set while a create request is outstanding, so that a lookup finishing in the meantime does
     * not start a second create.
     */
    private boolean isCreateWishListInProgress = false;

    private static FlingMigrationHandler sFlingMigrationHandler = null;

    private FlingMigrationHandler() {
        mWishListServiceWrapper = WishListServiceWrapper.getInstance();
    }

    public static FlingMigrationHandler getInstance() {
        if (sFlingMigrationHandler == null) {
            sFlingMigrationHandler = new FlingMigrationHandler();
        }
        return sFlingMigrationHandler;
    }

    public void init(Context context, TrayManager trayManager) {
        mContext = context;
        mTrayManager = trayManager;
        mDataSource = DataSourceWrapper.getInstance();
    }

    public void migrateToWishLists() {
        // Without init there is no tray to migrate, so nothing happens.
        if (mTrayManager == null) {
            return;
        }

        // Check if the Fling list exists in the user's Wish Lists
        if (mDefaultWishList == null) {
            // Errors and cancellations from the lookup are ignored; the cache stays null, so a
            // later call asks again.
            mWishListServiceWrapper.getWishLists(new GetListListsResponseListener() {
                @Override
                public void error(Exception ex, ServiceCall sc) { }
                @Override
                public void cancelled(ServiceCall sc) { }

                @Override
                public void completed(List<ListList> value, ServiceCall sc) {
                    // A null result means none of the returned lists is the default Fling list.
                    mDefaultWishList = WishListUtils.findDefaultFlingWishList(value);

                    if (mDefaultWishList == null) {
                        // Wish List is not present - create it
                        if (!isCreateWishListInProgress) {
                            isCreateWishListInProgress = true;
                            // The new list is titled as a shopping list or as a wish list,
                            // depending on which feature is enabled.
                            String defaultFlingWishListName = mContext.getString(WishListUtils.isShoppingListEnabled() ?
                                    R.string.fling_wishlist_default_shopping_list_title :
                                    R.string.fling_wishlist_default_wishlist_title);

                            // A new list is being created, so mark the user as a new Fling user
                            mTrayManager.setNewFlingUser(true);
                            WishListUtils.createDefaultFlingWishList(defaultFlingWishListName, mWishListServiceWrapper, new CreateListResponseListener() {
                                @Override
                                public void error(Exception ex, ServiceCall sc) {
                                    // Clearing the flag lets a later migration try the create
                                    // again; the tray is refreshed so it shows its current
                                    // contents.
                                    isCreateWishListInProgress = false;
                                    mTrayManager.refresh();
                                }

                                @Override
                                public void cancelled(ServiceCall sc) {
                                    isCreateWishListInProgress = false;
                                    mTrayManager.refresh();
                                }

                                @Override
                                public void completed(CreateListResponse value, ServiceCall sc) {
                                    isCreateWishListInProgress = false;
                                    // Caching the new list lets later migrations skip both the
                                    // lookup and the create.
                                    mDefaultWishList = value.getList();
                                    switchToWishLists();
                                }
                            });
                        }
                    } else {
                        // We have the default Fling list
                        switchToWishLists();
                    }
                }
            });
        } else {
            // We know about the default Fling list
            switchToWishLists();
        }
    }

    private void switchToWishLists() {
        if (mTrayManager == null || mDefaultWishList == null) {
            return;
        }

        // The local items are read before the tray is switched so they can still be uploaded
        // afterwards.
        List<TrayItem> localTrayItems = mTrayManager.getItems();
        mTrayManager.onSwitchList(mDefaultWishList);

        // With local items, the data source switch waits for the upload to complete; with none, it
        // happens right away.
        if (localTrayItems != null && localTrayItems.size() > 0) {
            addItemsToWishList(mDefaultWishList, localTrayItems);
        } else {
            // switch the data source over to the Wish List
            mDataSource.switchToWishList(mDefaultWishList);
        }
    }

    private void addItemsToWishList(final ListList defaultFlingWishList, List<TrayItem> localTrayItems) {
        if (mTrayManager == null) {
            return;
        }

        // Items that fail checkNull are skipped: three tray items, one without product info, give
        // two ASINs. If every item is skipped, the request is still sent with an empty list.
        List<String> asinList = new ArrayList<String>();
        for (TrayItem localTrayItem : localTrayItems) {
            if (!checkNull(localTrayItem)) {
                asinList.add(localTrayItem.getProductInfo().getAsin());
            }
        }

        mWishListServiceWrapper.addItemsToWishList(asinList, defaultFlingWishList.getListId(), new AddListItemsResponseListener() {
            @Override
            public void error(Exception ex, ServiceCall sc) {
                // On failure or cancellation the data source is not switched; only the tray is
                // refreshed.
                mTrayManager.refresh();
            }
            @Override
            public void cancelled(ServiceCall sc) {
                mTrayManager.refresh();
            }

            @Override
            public void completed(AddListItemsResponse value, ServiceCall sc) {
                // switch the data source over to the Wish List
                mDataSource.switchToWishList(mDefaultWishList);
            }
        });
    }

    public void setDefaultWishList(ListList defaultWishList) {
        mDefaultWishList = defaultWishList;
    }

    /**
     * True when the item cannot supply an ASIN, at any level of the chain.
     */
    private boolean checkNull(TrayItem trayItem) {
        return trayItem == null || trayItem.getProductInfo() == null || trayItem.getProductInfo().getAsin() == null;
    }

    /**
     * Only the static reference is dropped; the next getInstance builds a fresh handler with no
     * cached list, while holders of the old instance keep its state.
     */
    public void clear() {
        sFlingMigrationHandler = null;
    }
}
