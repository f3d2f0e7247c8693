/*
 * Helpers for promo slot menu items. The four log methods turn an Item into a metric and send it
 * as a click or an impression: either a Nexus event built by promoSlotEvent, or the item's click
 * stream metadata string for Amabot. makePromoSlotSelector builds the background of a slot's
 * image, which darkens while pressed. The class holds no state, and its private constructor keeps
 * it from being instantiated outside the class.
 */
package com.amazon.mShop.gno.promoslot.promov2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.amazon.mShop.actionBar.AppChromeNexusMetricEvent;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.amabot.AmabotMetricsLogger;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.model.RawProperty;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.metrics.ChromeNexusMetricsLoggerParams;

/**
 * Metrics and look of the navigation menu's promo slots, the menu items of type "csPromo".
 */
public final class PromoSlotUtil {

    /** The item attribute that holds the click stream metadata of the placed promotion. */
    static final String CLICK_STREAM_META_DATA = "clickStreamMetaData";

    /** Laid over a pressed promo slot's image: black at a quarter opacity. */
    static final int PRESSED_OVERLAY = Color.argb(64, 0, 0, 0);

    private PromoSlotUtil() {
    }

    public static void logNexusPromoSlotClick(final Item item) {
        AppChromeNexusMetricsLogger.getInstance().logMetricsEventClick(promoSlotEvent(item));
    }

    public static void logNexusPromoSlotImpression(final Item item) {
        AppChromeNexusMetricsLogger.getInstance().logMetricsEventImpression(promoSlotEvent(item));
    }

    public static void logAmabotPromoSlotClick(final Item item) {
        // When the item has no data map, or the map has no clickStreamMetaData entry, null is
        // handed to the Amabot logger.
        AmabotMetricsLogger.getInstance().logAmabotClick(clickStreamMetaData(item));
    }

    public static void logAmabotPromoSlotImpression(final Item item) {
        AmabotMetricsLogger.getInstance().logAmabotImpression(clickStreamMetaData(item));
    }

    /**
     * @return a background that shows the image, darkened while it is pressed
     */
    public static Drawable makePromoSlotSelector(final Drawable image) {
        final StateListDrawable selector = new StateListDrawable();
        // The pressed state must be added first because a StateListDrawable uses the first state
        // set that matches; the empty set added below matches every state and would otherwise
        // always win.
        selector.addState(new int[] {android.R.attr.state_pressed},
                new LayerDrawable(new Drawable[] {image, new ColorDrawable(PRESSED_OVERLAY)}));
        // This is the fallback for every other state, so an unpressed slot shows the image
        // unchanged.
        selector.addState(new int[] {}, image);
        return selector;
    }

    private static AppChromeNexusMetricEvent promoSlotEvent(final Item item) {
        final AppChromeNexusMetricEvent event = new AppChromeNexusMetricEvent();
        // Every promo slot event is filed under the main menu category; the other fields are
        // copied from the item as they stand, with the positions logged as ints.
        event.putStringMetric(AppNavEventField.CATEGORY_ID, ChromeNexusMetricsLoggerParams.Category.MAIN_MENU.name());
        event.putStringMetric(AppNavEventField.ITEM_TYPE, item.getItemType());
        event.putStringMetric(AppNavEventField.ITEM_ID, item.getItemId());
        event.putStringMetric(AppNavEventField.REFMARKER, item.getRefmarker());
        event.putStringMetric(AppNavEventField.SOURCE, item.getSource());
        event.putIntMetric(AppNavEventField.POSITION, item.getAbsolutePosition());
        event.putIntMetric(AppNavEventField.RELATIVE_POSITION, item.getRelativePosition());
        return event;
    }

    private static String clickStreamMetaData(final Item item) {
        final RawProperty metaData = item.getData() != null ? item.getData().get(CLICK_STREAM_META_DATA) : null;
        return metaData != null ? metaData.getAsString() : null;
    }
}
