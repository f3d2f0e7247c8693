package com.amazon.mShop.menu.rdc.processor;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.menu.rdc.model.RawData;

import java.util.Locale;

/**
 * Fills in the attributes of the menu items of one type, for the marketplace and locale the menu
 * is shown in.
 */
public interface ItemTypeHandler {

    /**
     * @return the item type this handler fills in
     */
    String getItemType();

    /**
     * Sets the attributes of an item of this type.
     */
    void populate(RawData data, Marketplace marketplace, Locale locale);
}
