package com.amazon.mShop.menu.rdc.processor;

import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.model.RawItem;
import com.amazon.mShop.menu.rdc.model.RawPage;
import com.amazon.mShop.menu.rdc.model.RawProperty;
import com.amazon.mShop.menu.rdc.model.Visibility;

import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Used by {@link DataProcessor} to apply the {@link MenuItemOverride}s registered for a menu
 * group: the override of an item's cell, named by the item's id, decides whether the item is
 * shown.
 */
public class OverrideProcessor {

    /** The attribute that names an item's own visibility. */
    static final String VISIBILITY = "visibility";

    /**
     * Mutates the given page in place and returns that same instance. An item whose override
     * gives {@link Visibility#INVISIBLE} is taken off the page; the others keep their place.
     */
    @Nonnull
    public RawPage process(@Nonnull final RawPage rawPage, @Nullable final Map<String, MenuItemOverride> overrides) {
        if (overrides == null || overrides.isEmpty()) {
            return rawPage;
        }
        final Iterator<RawItem> items = rawPage.getRawItems().iterator();
        while (items.hasNext()) {
            final RawItem item = items.next();
            if (item.getData() == null) {
                continue;
            }
            final MenuItemOverride override = overrides.get(new Item(item.getData()).getItemId());
            if (override == null) {
                continue;
            }
            final RawProperty visibility = item.getData().get(VISIBILITY);
            final Visibility overridden = override.getOverrideVisibility(
                    visibility != null ? Visibility.get(visibility.getAsString()) : null);
            if (overridden == Visibility.INVISIBLE) {
                items.remove();
            }
        }
        return rawPage;
    }
}
