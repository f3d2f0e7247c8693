package com.amazon.rio.j2me.client.services.mShop;

import java.util.List;

/**
 * The answer to an add-list-items call: the entries as the list now holds them.
 */
public class AddListItemsResponse {
    private List<ListItem> addedItems;

    public List<ListItem> getAddedItems() {
        return addedItems;
    }
}
