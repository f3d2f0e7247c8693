/*
 * Chooses the gifting menu's URL and label string resource ids from the gifts-and-registries
 * experiment treatment. Both choosers read the treatment without recording a trigger.
 */
package com.amazon.mShop.gifting;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.weblab.Weblab;

public class GiftingUtils {

    /**
     * @return Weblab treatment for gifting menu item, without triggering.
     */
    public static String getGiftsAndRegistriesWeblabTreatment() {
        return Weblab.MSHOP_GCX_MENU_ITEM_ANDROID.getWeblab().getTreatmentAssignment();
    }

    /**
     * @return Weblab treatment for gifting menu item, with triggering.
     */
    public static String getGiftsAndRegistriesWeblabTreatmentAndRecordTrigger() {
        return Weblab.MSHOP_GCX_MENU_ITEM_ANDROID.getWeblab().getTreatmentAndRecordTrigger().getTreatment();
    }

    /**
     * Returns a string resource id, not the URL text.
     */
    public static int getGiftingUrl() {
        int gUrl = R.string.more_email_gift_card_url;

        String weblabTreatment = getGiftsAndRegistriesWeblabTreatment();
        // Any treatment other than "C", including null, switches to the gifting URL; for example,
        // "T2" yields more_email_gifting_url.
        if (!"C".equals(weblabTreatment)) {
            gUrl = R.string.more_email_gifting_url;
        }

        return gUrl;
    }

    public static int getGiftingMenuText() {
        int gText = R.string.more_email_gift_card;
        String weblabTreatment = getGiftsAndRegistriesWeblabTreatment();
        // Only "T1" and "T2" change the label; "C", null or any other treatment keeps the
        // gift-card text.
        if ("T1".equals(weblabTreatment)) {
            gText = R.string.more_email_gifting;
        } else if ("T2".equals(weblabTreatment)) {
            gText = R.string.more_email_gift_card_registry;
        }
        return gText;
    }

}
