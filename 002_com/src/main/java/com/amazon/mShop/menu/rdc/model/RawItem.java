package com.amazon.mShop.menu.rdc.model;

/**
 * A menu item as the menu data gives it: its attributes and the conditions that may override
 * them.
 */
public class RawItem {

    private final RawData mData;
    private final RawArray mConditions;

    public RawItem(final RawData data, final RawArray conditions) {
        mData = data;
        mConditions = conditions;
    }

    public RawData getData() {
        return mData;
    }

    /**
     * @return the conditions of the item, or null when it has none
     */
    public RawArray getConditions() {
        return mConditions;
    }
}
