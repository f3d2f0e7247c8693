package com.amazon.mShop.permission.util;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Helpers for collections.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * @return a new array of the type holding the collection's elements in its iteration order
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(final Collection<? extends T> collection, final Class<T> type) {
        return collection.toArray((T[]) Array.newInstance(type, collection.size()));
    }
}
