package com.amazon.mShop.gno;

import android.content.res.Configuration;
import android.view.View;

/**
 * GNO drawer interface. The default methods describe a drawer with no panel behind it: it is never
 * open, wraps no content and shows no items.
 */
public interface GNODrawer {
    /** Listener for drawer events; each event is ignored unless the listener overrides it. */
    public interface GNODrawerListener {
        default void onDrawerWillOpen(GNODrawer drawer) {
        }

        default void onDrawerOpened(GNODrawer drawer) {
        }

        default void onDrawerClosed(GNODrawer drawer) {
        }

        default void onDrawerSlide(GNODrawer drawer, float slideOffset) {
        }
    }

    /** Opens the drawer. */
    default void open() {
    }

    /** Closes the drawer. */
    default void close() {
    }

    /** Closes the drawer, then runs the action. */
    default void closeAndExecute(Runnable action) {
        close();
        action.run();
    }

    /** Returns true if the drawer is open. */
    default boolean isOpen() {
        return false;
    }

    /** Returns true if the drawer is closed. */
    default boolean isClosed() {
        return !isOpen();
    }

    /** Returns true if any part of the drawer is on screen. */
    default boolean isVisible() {
        return isOpen();
    }

    /** Shows the shop by department menu; returns true if the drawer did. */
    default boolean navigateToSBD() {
        return false;
    }

    /** Returns true if the menu item is the last one the drawer shows. */
    default boolean isLastVisibleItem(String menuItemID) {
        return false;
    }

    /** Returns true if the menu item is shown in the drawer. */
    default boolean isItemDisplayed(String menuItemID) {
        return false;
    }

    /** Brings the menu item into view; returns true if the drawer holds it. */
    default boolean focusOn(String menuItemID) {
        return false;
    }

    /** Puts the menu back at its start. */
    default void resetPosition() {
    }

    /** Refreshes the menu items that the drawer shows. */
    default void updateMenuItems() {
    }

    /** Draws the menu again, with its items as they are now. */
    default void refresh() {
        updateMenuItems();
    }

    /** Releases the drawer's listeners. */
    default void destroy() {
    }

    /** Lays the drawer out for the new configuration. */
    default void handleConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Puts the drawer around the content view.
     *
     * @return the view to show in place of the content view
     */
    default View applyGNODrawer(View contentView) {
        return contentView;
    }


    /**
     * Adds a listener.
     *
     * @param listener drawer listener to add
     */
    public void addListener(GNODrawerListener listener);

    /** Returns true if drawer is currently unlocked. Otherwise returns false. */
    public boolean isUnlocked();

    /**
     * Locks the drawer.
     *
     * @param lock lock flag
     */
    public void lock(boolean lock);

    /**
     * Removes a listener.
     *
     * @param listener drawer listener to remove
     */
    public void removeListener(GNODrawerListener listener);

    /** Opens or closes the drawer based on its current state. */
    public void toggle();

    /** Unlocks the drawer. */
    public void unlock();

    /** Scrolls the menu so that the menu item is at its top. */
    default void scrollItemToTop(String menuItemID) {
    }
}
