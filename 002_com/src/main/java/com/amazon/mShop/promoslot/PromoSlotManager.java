package com.amazon.mShop.promoslot;

import com.amazon.mShop.menu.rdc.model.RawMap;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the content of the menu's promo slots, by slot id: a feature that runs a promo sets its
 * slot's content here, and {@link ContentSymphonyPromoSlotItemTypeHandler} fills the slot's menu
 * item from it.
 */
@Singleton
public class PromoSlotManager {
    private final Map<String, RawMap> mContents = new HashMap<>();

    @Inject
    public PromoSlotManager() {
    }

    /**
     * Sets the menu item attributes of a slot, replacing any earlier content of that slot.
     */
    public synchronized void setPromoSlotContent(String slotId, RawMap content) {
        mContents.put(slotId, content);
    }

    public synchronized void removePromoSlotContent(String slotId) {
        mContents.remove(slotId);
    }

    /**
     * @return the slot's content, or null while no promo runs in it
     */
    @Nullable
    public synchronized RawMap getPromoSlotContent(String slotId) {
        return mContents.get(slotId);
    }
}
