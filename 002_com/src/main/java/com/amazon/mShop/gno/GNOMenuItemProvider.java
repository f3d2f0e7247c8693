package com.amazon.mShop.gno;

import java.util.Collection;

/**
 * provide the GNODrawerItems a GNOController requests for a GNOView
 */
public abstract class GNOMenuItemProvider {
    /**
     * get all the items this provider provides (in the ordering they should appear)
     */
    public abstract Collection<GNODrawerItem> getItems();

    /**
     * get a specific GNODrawerItem by ID
     */
    public abstract GNODrawerItem getItem(String id);
}
