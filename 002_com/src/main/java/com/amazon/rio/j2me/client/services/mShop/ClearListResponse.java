package com.amazon.rio.j2me.client.services.mShop;

/**
 * The answer to a clear-list call; its arrival means the list is empty.
 */
public class ClearListResponse {
}
