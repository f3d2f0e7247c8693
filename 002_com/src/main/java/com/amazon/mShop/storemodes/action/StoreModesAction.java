package com.amazon.mShop.storemodes.action;

/**
 * An action that a store mode performs, such as one of its bottom navigation bar items; the
 * kinds of action extend it.
 */
public interface StoreModesAction {
}
