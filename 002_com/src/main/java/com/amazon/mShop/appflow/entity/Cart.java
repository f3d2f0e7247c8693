/*
 * Holds a cart as a read-only view of its order items plus a total count that is set separately
 * through a chaining setter and stays 0 until then.
 */
package com.amazon.mShop.appflow.entity;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class Cart implements AAPIEntity {

    private final List<OrderItem> items;
    private int totalCount;

    public Cart(final List<OrderItem> itemList) {
        this.items = Collections.unmodifiableList(itemList);
    }

    public List<OrderItem> getItems() {
        return items;
    }

    /**
     * Returns this so a cart can be created and counted in one expression; the count is kept apart
     * from items.size() and is not checked against it.
     */
    public Cart updateTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        return "Cart{"
                + "uniqueItems="
                + items.size()
                + ", totalItems="
                + getTotalCount()
                + ", items="
                + items.stream().map(Objects::toString).collect(Collectors.joining(", "))
                + '}';
    }
}
