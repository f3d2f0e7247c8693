package com.amazon.mShop.promoslot;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.menu.rdc.model.RawData;
import com.amazon.mShop.menu.rdc.model.RawMap;
import com.amazon.mShop.menu.rdc.model.RawProperty;
import com.amazon.mShop.menu.rdc.processor.ItemTypeHandler;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Fills the menu items of promo slots whose content is set at run time: the item names its slot
 * under "slotId", and gets the attributes that the {@link PromoSlotManager} holds for that slot.
 * While the slot has no content the item is hidden.
 */
public class ContentSymphonyPromoSlotItemTypeHandler implements ItemTypeHandler {
    static final String ITEM_TYPE = "contentSymphonyPromoSlot";
    static final String SLOT_ID = "slotId";
    static final String VISIBILITY = "visibility";

    private final PromoSlotManager mPromoSlotManager;

    @Inject
    public ContentSymphonyPromoSlotItemTypeHandler(PromoSlotManager promoSlotManager) {
        mPromoSlotManager = promoSlotManager;
    }

    @Override
    public String getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public void populate(RawData data, Marketplace marketplace, Locale locale) {
        RawProperty slotId = data.get(SLOT_ID);
        RawMap content = slotId != null ? mPromoSlotManager.getPromoSlotContent(slotId.getAsString()) : null;
        if (content == null) {
            data.put(VISIBILITY, new RawProperty("INVISIBLE"));
        } else {
            data.merge(content);
        }
    }
}
