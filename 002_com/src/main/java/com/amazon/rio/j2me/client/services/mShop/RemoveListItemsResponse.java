package com.amazon.rio.j2me.client.services.mShop;

/**
 * The answer to a remove-list-items call; its arrival means the entries are gone.
 */
public class RemoveListItemsResponse {
}
