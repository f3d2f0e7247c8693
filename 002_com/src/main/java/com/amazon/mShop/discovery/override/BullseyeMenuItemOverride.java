package com.amazon.mShop.discovery.override;

import com.amazon.mShop.menu.rdc.model.Visibility;
import com.amazon.mShop.menu.rdc.processor.DefaultMenuItemOverride;

/** Used to include or exclude a particular menu item from a menu model. */
public class BullseyeMenuItemOverride extends DefaultMenuItemOverride {
    /**
     * Starts invisible, so a newly registered override hides its menu item until a bullseye result
     * sets it visible.
     */
    private String localVisibility = Visibility.INVISIBLE.toString();

    /**
     * Returns the overridden visibility of the item.
     *
     * @param visibility Visibility of the item, null if not present
     * @return Visibility, defaults to INVISIBLE
     */
    @Override
    public synchronized Visibility getOverrideVisibility(Visibility visibility) {
        // The visibility passed in is ignored; only the locally configured value decides.
        return Visibility.get(localVisibility);
    }

    /**
     * Changes the menu item visibility.
     *
     * @param visibility visibility for menu item
     * @return true if the visibility changed
     */
    public synchronized boolean configVisibility(final String visibility) {
        // Returning false for an unchanged value lets the caller skip a menu update.
        if (localVisibility.equals(visibility)) {
            return false;
        }
        localVisibility = visibility;
        return true;
    }
}
