package com.amazon.mShop.menu.rdc.processor;

import com.amazon.mShop.menu.rdc.model.Visibility;

/**
 * Changes a menu item of a given cell, registered with the menu data service under the cell's
 * name.
 */
public interface MenuItemOverride {

    /**
     * @param visibility the item's own visibility, or null when it names none
     * @return the visibility the item gets
     */
    Visibility getOverrideVisibility(Visibility visibility);
}
