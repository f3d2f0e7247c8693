package com.amazon.mShop.menu.rdc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a menu page: an item whose attributes describe the section, holding the items shown
 * in it, in order.
 */
public class Section extends Item {

    private final List<Item> mItems = new ArrayList<>();

    public Section(final RawData data) {
        super(data);
    }

    public void addMenuItem(final Item item) {
        mItems.add(item);
    }

    public List<Item> getItems() {
        return mItems;
    }
}
