package com.amazon.windowshop.fling.wishlist;

import androidx.fragment.app.FragmentActivity;

import com.amazon.mShop.fling.FlingUtils;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.rio.j2me.client.services.mShop.CreateListResponseListener;
import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.R;
import com.amazon.windowshop.fling.WishListBottomSheet.BottomSheetWishListUtils;
import com.amazon.windowshop.fling.datasource.DataSourceWrapper;
import com.amazon.windowshop.fling.wishlist.callback.WishlistSelectionCallback;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers around the fling wish list: which list is the fling default, which one the tray shows, and the
 * switches that choose the list's kind.
 */
public final class WishListUtils {

    private WishListUtils() {
    }

    /** Creates the default fling list: private and not searchable. */
    public static void createDefaultFlingWishList(final String title, final WishListServiceWrapper wishListServiceWrapper,
            final CreateListResponseListener listener) {
        wishListServiceWrapper.createWishList(title, true, false, -1, listener);
    }

    /**
     * @return the list titled as the default fling list (ignoring case), or null when the customer has none
     */
    public static ListList findDefaultFlingWishList(final List<ListList> wishLists) {
        if (wishLists == null) {
            return null;
        }
        final String title = ResourcesUtils.getString(isShoppingListEnabled()
                ? R.string.fling_wishlist_default_shopping_list_title : R.string.fling_wishlist_default_wishlist_title);
        for (final ListList wishList : wishLists) {
            if (wishList.getListTitle() != null && wishList.getListTitle().equalsIgnoreCase(title)) {
                return wishList;
            }
        }
        return null;
    }

    /** @return the list the tray shows, or null before one is loaded */
    public static ListList getCurrentWishList() {
        return DataSourceWrapper.getInstance().getCurrentWishList();
    }

    /** @return the title of the list the tray shows, or an empty text before one is loaded */
    public static String getCurrentWishListName() {
        final ListList current = getCurrentWishList();
        return current == null || current.getListTitle() == null ? "" : current.getListTitle();
    }

    /** Fling runs on airstream pages wherever it runs at all. */
    public static boolean isFlingEnabledOnAirstream() {
        return FlingUtils.isFlingEnabled();
    }

    /** @return whether the fling list is a shopping list rather than a wish list */
    public static boolean isShoppingListEnabled() {
        return !"C".equals(Weblab.MSHOP_FLING_SHOPPING_LISTS_69591.getWeblab().getTreatmentAndRecordTrigger()
                .getTreatment());
    }

    /** Drops the list the tray shows from {@code wishLists}, matched by list id. */
    public static void removeCurrentlySelectedList(final List<ListList> wishLists) {
        final ListList current = getCurrentWishList();
        if (current == null || current.getListId() == null) {
            return;
        }
        for (final Iterator<ListList> it = wishLists.iterator(); it.hasNext();) {
            if (current.getListId().equals(it.next().getListId())) {
                it.remove();
            }
        }
    }

    /** Lets the user name and create a new list; the callback gets the created list or the cancel. */
    public static void showNewWishListUI(final FragmentActivity activity,
            final WishListServiceWrapper wishListServiceWrapper, final WishlistSelectionCallback callback) {
        BottomSheetWishListUtils.showNewWishListUI(activity, wishListServiceWrapper, callback);
    }
}
