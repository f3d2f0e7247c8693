package com.amazon.retailsearch.util;

import java.util.Collection;

/**
 * Checks that search's models and settings share.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * @return true when the collection is null or holds nothing
     */
    public static boolean isEmpty(final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * @return true when the name is exactly the name of one of the enum's constants
     */
    public static <E extends Enum<E>> boolean isEnumName(final Class<E> enumClass, final String name) {
        if (name == null) {
            return false;
        }
        for (final E constant : enumClass.getEnumConstants()) {
            if (constant.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
