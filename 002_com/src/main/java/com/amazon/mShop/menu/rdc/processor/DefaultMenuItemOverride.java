package com.amazon.mShop.menu.rdc.processor;

import com.amazon.mShop.menu.rdc.model.Visibility;

/**
 * An override that leaves the item as it is; subclasses change what they override.
 */
public class DefaultMenuItemOverride implements MenuItemOverride {

    @Override
    public Visibility getOverrideVisibility(final Visibility visibility) {
        return visibility;
    }
}
