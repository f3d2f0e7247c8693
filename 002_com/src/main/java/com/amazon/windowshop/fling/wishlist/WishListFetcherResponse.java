package com.amazon.windowshop.fling.wishlist;

import com.amazon.windowshop.fling.WishListBottomSheet.WishList;

import java.util.ArrayList;

/**
 * Told how fetching the customer's lists for the bottom sheet ended.
 */
public interface WishListFetcherResponse {

    void onSuccess(ArrayList<WishList> wishLists);

    void onFailure();
}
