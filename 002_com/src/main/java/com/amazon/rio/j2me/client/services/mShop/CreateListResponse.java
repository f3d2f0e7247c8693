package com.amazon.rio.j2me.client.services.mShop;

/**
 * The answer to a create-list call: the list as created.
 */
public class CreateListResponse {
    private ListList list;

    public ListList getList() {
        return list;
    }
}
