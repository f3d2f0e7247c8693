package com.amazon.mShop.menu.rdc.model;

/**
 * The side of a menu item's text that its icon goes on.
 */
public enum IconPlacement {
    LEFT,
    RIGHT
}
