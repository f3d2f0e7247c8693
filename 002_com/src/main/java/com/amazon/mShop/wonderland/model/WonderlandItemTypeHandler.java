package com.amazon.mShop.wonderland.model;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.menu.rdc.model.RawData;
import com.amazon.mShop.menu.rdc.model.RawProperty;
import com.amazon.mShop.menu.rdc.processor.ItemTypeHandler;
import com.amazon.mShop.wonderland.util.WonderlandChevronUtil;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Fills the Wonderland item of the main menu, the item whose chevron leads from the menu to the
 * Wonderland cards: it is shown only while the drawer's pager has a card to go to.
 */
public class WonderlandItemTypeHandler implements ItemTypeHandler {
    static final String ITEM_TYPE = "wonderland";
    static final String VISIBILITY = "visibility";

    @Inject
    WonderlandChevronUtil mWonderlandChevronUtil;

    @Inject
    public WonderlandItemTypeHandler() {
    }

    @Override
    public String getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public void populate(RawData data, Marketplace marketplace, Locale locale) {
        data.put(VISIBILITY, new RawProperty(mWonderlandChevronUtil.hasNext() ? "VISIBLE" : "INVISIBLE"));
    }
}
