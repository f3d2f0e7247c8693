package com.amazon.mShop.menu.rdc.service;

/**
 * Told of changes that a menu group's data must be processed again for.
 */
public interface MenuDataInternalServiceListener {

    /** An item override of the group was added or removed. */
    void onOverrideUpdateReceived();

    /** An item type handler of the group was added or removed. */
    void onItemHandlerUpdateReceived();

    /** The group's menus were asked to update. */
    void onMenuUpdateRequestReceived();
}
