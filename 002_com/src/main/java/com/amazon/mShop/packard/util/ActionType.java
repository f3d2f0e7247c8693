package com.amazon.mShop.packard.util;

/**
 * Types of the Glow toaster's actions, as the Condo service names them.
 */
public enum ActionType {
    SET_ADDRESS,
    SELECT_LOCATION
}
