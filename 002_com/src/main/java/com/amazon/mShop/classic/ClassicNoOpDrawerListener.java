package com.amazon.mShop.classic;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.menu.rdc.model.Item;

import java.util.List;

/**
 * Base listener whose callbacks all do nothing. Subclasses override only the events they need.
 */
public class ClassicNoOpDrawerListener implements ClassicMenuDrawerListener {
    /**
     * Listener object to be notified of drawer slide offsets.
     *
     * @param source the source menu drawer.
     * @param offset A value determining the offset of the drawer. 0 is completely closed
     */
    @Override
    public void onDrawerSlide(final GNODrawer source, final float offset) {

    }

    /**
     * Callback for when a drawer is completely open.
     *
     * @param source the source menu drawer.
     */
    @Override
    public void onDrawerOpened(final GNODrawer source) {

    }

    /**
     * Callback for when a drawer is completely closed.
     *
     * @param source the source menu drawer
     */
    @Override
    public void onDrawerClosed(final GNODrawer source) {

    }

    /**
     * Callback called when the drawer is initiated to be opened.
     *
     * @param source the source menu drawer.
     */
    @Override
    public void onDrawerWillOpen(final GNODrawer source) {

    }


    /**
     * Callback when the drawer is entering a submenu.
     *
     * @param source the source menu drawer
     * @param form the parent that was selected.
     */
    @Override
    public void onEnteringSubMenu(final GNODrawer source, final Item form) {

    }

    /**
     * Callback when the drawer is going back.
     *
     * @param source the source menu drawer
     * @param to the parent to go back to.
     */
    @Override
    public void onGoingBack(final GNODrawer source, final Item to) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemsShown(final GNODrawer source, final List<Item> form, final boolean forwardAction) {

    }

    /**
     * Does nothing; subclasses override it to react to item clicks.
     */
    @Override
    public void onItemClicked(final AmazonActivity mainActivity, final Item item) {

    }

}
