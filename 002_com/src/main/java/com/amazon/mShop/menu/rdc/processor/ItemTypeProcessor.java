package com.amazon.mShop.menu.rdc.processor;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.model.RawItem;
import com.amazon.mShop.menu.rdc.model.RawPage;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Used by {@link DataProcessor} to let the item handlers registered for a menu group fill in the
 * attributes of the items of their type.
 */
public class ItemTypeProcessor {
    private final RDCConfig mConfig;

    public ItemTypeProcessor(@Nonnull final RDCConfig config) {
        mConfig = config;
    }

    /**
     * Mutates the given page in place and returns that same instance. Each item with data is
     * handed to every handler whose type is the item's type; without handlers the page is left
     * as it is.
     */
    @Nonnull
    public RawPage process(@Nonnull final RawPage rawPage, @Nullable final List<ItemTypeHandler> handlers,
            final Marketplace marketplace, final Locale locale) {
        if (handlers == null || handlers.isEmpty()) {
            return rawPage;
        }
        for (final RawItem item : rawPage.getRawItems()) {
            if (item.getData() == null) {
                continue;
            }
            final String itemType = new Item(item.getData()).getItemType();
            for (final ItemTypeHandler handler : handlers) {
                if (itemType.equals(handler.getItemType())) {
                    handler.populate(item.getData(), marketplace, locale);
                }
            }
        }
        return rawPage;
    }
}
