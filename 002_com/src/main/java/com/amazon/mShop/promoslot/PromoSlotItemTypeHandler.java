package com.amazon.mShop.promoslot;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.menu.rdc.model.RawArray;
import com.amazon.mShop.menu.rdc.model.RawData;
import com.amazon.mShop.menu.rdc.model.RawProperty;
import com.amazon.mShop.menu.rdc.processor.ItemTypeHandler;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Fills the menu items of promo slots whose content comes with the menu data: such an item may
 * name the locales its promo runs in under "locales" (such as "en_US"), and is hidden in every
 * other locale. An item that names none is shown everywhere.
 */
public class PromoSlotItemTypeHandler implements ItemTypeHandler {
    static final String ITEM_TYPE = "promoSlot";
    static final String LOCALES = "locales";
    static final String VISIBILITY = "visibility";

    @Inject
    public PromoSlotItemTypeHandler() {
    }

    @Override
    public String getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public void populate(RawData data, Marketplace marketplace, Locale locale) {
        RawProperty locales = data.get(LOCALES);
        if (locales == null || locales.getAsArray() == null) {
            return;
        }
        for (RawProperty name : locales.getAsArray()) {
            if (locale != null && locale.toString().equals(name.getAsString())) {
                return;
            }
        }
        data.put(VISIBILITY, new RawProperty("INVISIBLE"));
    }
}
