/*
 * Immutable pair of an ASIN string and a count, whose toString is used when a Cart prints its
 * items.
 */
package com.amazon.mShop.appflow.entity;

public class OrderItem implements AAPIEntity {
    private final String asin;
    private final int count;

    public OrderItem(final String asin, final int count) {
        this.asin = asin;
        this.count = count;
    }

    public String getASIN() {
        return asin;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "OrderItem{" + "asin=" + asin + ", count=" + count + '}';
    }
}
