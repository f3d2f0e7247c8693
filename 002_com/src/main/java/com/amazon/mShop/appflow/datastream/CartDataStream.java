package com.amazon.mShop.appflow.datastream;

import android.util.Log;

import com.amazon.mShop.appflow.entity.Cart;
import com.amazon.mShop.appflow.entity.OrderItem;
import com.amazon.mShop.appflow.udl.AAPIClientHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This data stream represents a user's cart
 */
public class CartDataStream extends MutableDataStream<Cart> {
    private static final String TAG = CartDataStream.class.getSimpleName();

    /**
     * Synchronized so concurrent adds compare against the same starting count; a null asin fails
     * before any request is made.
     */
    public synchronized void addItem(final String asin) {
        if (asin == null) {
            throw new IllegalArgumentException("asin is null");
        }

        Cart cart = getValue();
        // A missing cart counts as empty, so the first successful add must return a total of 1.
        final int totalCount = cart == null ? 0 : cart.getTotalCount();
        List<OrderItem> items = cart == null ? new ArrayList<>() : new ArrayList<>(cart.getItems());

        //if the total count doesn't update, it means it's failed to add item,
        // if it's success, the total count will increase exactly one
        final Cart result = AAPIClientHelper.getInstance().addItemToCart(asin);
        if (result == null) {
            Log.d(TAG, "Failed to add to cart. No cart was returned.");
            return;
        }
        int newCount = result.getTotalCount();

        if (newCount == totalCount + 1) {
            postValue(result);
            for (OrderItem itemInCart : items) {
                if (asin.equals(itemInCart.getASIN())) {
                    // The returned cart holds only the count, so the items go on with this one's
                    // count raised.
                    items.set(items.indexOf(itemInCart), new OrderItem(asin, itemInCart.getCount() + 1));
                    postValue(new Cart(items).updateTotalCount(newCount));
                    return;
                }
            }
            // Assume that new item is not in cart yet
            items.add(new OrderItem(asin, 1));
            postValue(new Cart(items).updateTotalCount(newCount));
        } else if (newCount == totalCount) {
            Log.d(TAG, "Failed to add to cart. Possible reasons: 1. limit per customer 2. asin is unavailable 3. need other parameter like shoes need size...");
        } else {
            // Any other change, such as 3 to 5, means the local count was stale, so the returned
            // cart replaces it.
            Log.d(TAG, "Update because total count in the datastream is inconsistent with real cart.");
            postValue(result);
        }
    }


    /**
     * Throws when there is no cart or no item equal to this one.
     */
    public synchronized void updateItemCount(OrderItem item, int newCount) {
        Cart cart = getValue();
        if (cart == null || !cart.getItems().contains(item)) {
            throw new IllegalArgumentException("item not in cart");
        }

        List<OrderItem> items = new ArrayList<>(cart.getItems());
        items.remove(item);
        items.add(new OrderItem(item.getASIN(), newCount));
        postValue(new Cart(items).updateTotalCount(cart.getTotalCount() - item.getCount() + newCount));
    }
}
