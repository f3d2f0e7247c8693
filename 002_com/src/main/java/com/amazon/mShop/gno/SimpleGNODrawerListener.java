package com.amazon.mShop.gno;

/**
 * A drawer listener that ignores every event; subclasses override the events they want.
 */
public class SimpleGNODrawerListener implements GNODrawer.GNODrawerListener {
}
