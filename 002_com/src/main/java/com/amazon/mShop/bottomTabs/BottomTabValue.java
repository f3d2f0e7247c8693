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
}
