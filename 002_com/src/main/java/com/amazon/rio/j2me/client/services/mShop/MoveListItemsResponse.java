package com.amazon.rio.j2me.client.services.mShop;

/**
 * The answer to a move-list-items call. An error code of 1 means that the target list already held
 * the item.
 */
public class MoveListItemsResponse {
    private Integer errorCode;

    public Integer getErrorCode() {
        return errorCode;
    }
}
