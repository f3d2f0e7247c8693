package com.amazon.mShop.securestorage.ssnap;

import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the arrays that JavaScript hands the secure storage module into Java lists.
 */
public final class ReadableMapConverter {

    private ReadableMapConverter() {
    }

    /**
     * @return the array's elements as Java values (strings, doubles, booleans, maps, lists, null);
     *         an empty list for a null array
     */
    public static List<Object> convertReadableArrayToList(final ReadableArray readableArray) {
        return readableArray == null ? new ArrayList<>() : readableArray.toArrayList();
    }
}
