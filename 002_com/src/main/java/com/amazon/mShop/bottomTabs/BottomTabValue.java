package com.amazon.mShop.bottomTabs;

/**
 * Bottom tab value.
 */
public enum BottomTabValue {
    /**
     * Indices are explicit, so getIndex() does not follow ordinal() if constants are reordered.
     */
    HOME(0),
    ME(1),
    CART(2),
    MORE(3);

    private static BottomTabValue[] cachedValues = BottomTabValue.values();

    private int index;

    BottomTabValue(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * @return the navigation stack this tab shows; the More tab shows the menu's stack
     */
    public BottomTabStack getStack() {
        return this == MORE ? BottomTabStack.HAMBURGER : BottomTabStack.valueOf(name());
    }

    /**
     * @return the tab that shows the given stack, or null when no tab shows it
     */
    public static BottomTabValue of(final BottomTabStack stack) {
        for (BottomTabValue value : cachedValues) {
            if (value.getStack() == stack) {
                return value;
            }
        }
        return null;
    }
}
