package com.amazon.mShop.menu.rdc.model;

/**
 * Whether a menu item is shown.
 */
public enum Visibility {
    VISIBLE,
    ALWAYS_VISIBLE,
    INVISIBLE;

    /**
     * @return the visibility of the given name, ignoring case, or null for a name that is none
     */
    public static Visibility get(final String name) {
        for (Visibility visibility : values()) {
            if (visibility.name().equalsIgnoreCase(name)) {
                return visibility;
            }
        }
        return null;
    }
}
