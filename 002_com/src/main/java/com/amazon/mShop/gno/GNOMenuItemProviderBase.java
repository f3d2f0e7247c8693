package com.amazon.mShop.gno;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * a base implementation that keeps the GNODrawerItems in a linked hashmap
 * so they get iterated in insertion order
*/
public class GNOMenuItemProviderBase extends GNOMenuItemProvider
{
    /**
     * Items are kept in a LinkedHashMap keyed by id, so getItems iterates them in the order they
     * were first added.
     */
    public GNOMenuItemProviderBase() {
        mItemMap = new LinkedHashMap<String, GNODrawerItem>();
    }

    public void addItem(GNODrawerItem item) {
        // An item with an id already present replaces the old one but keeps that id's original
        // position.
        mItemMap.put(item.getId(), item);
    }

    public void clear() {
        mItemMap.clear();
    }

    @Override
    public GNODrawerItem getItem(String id) {
        return mItemMap.get(id);
    }

    @Override
    public Collection<GNODrawerItem> getItems() {
        // This is a live view of the map, so later addItem or clear calls show through it.
        return mItemMap.values();
    }

    private Map<String, GNODrawerItem> mItemMap;
}
