/*
 * Turns menu drawer events into metrics. Opening logs a ref marker, stores the time and logs a
 * greeting impression; closing logs how long the drawer was open. Item clicks log a prefixed ref
 * marker and then either promo-slot clicks or a nexus click event, and shown items are passed on
 * as impressions. Slide and will-open callbacks keep the empty bodies of
 * ClassicNoOpDrawerListener.
 */
package com.amazon.mShop.classic;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.actionBar.AppChromeNexusMetricEvent;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.gno.promoslot.promov2.PromoSlotUtil;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.metrics.AppNavEventField;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Listener to capture Metrics for events during in Menu interactions with an instance of
 * {@link GNODrawer}
 * and to handle metric events.
 */
public class ClassicMetricsDrawerListener extends ClassicNoOpDrawerListener implements ClassicMenuDrawerListener {
    /**
     * The last open time in milliseconds, written by onDrawerOpened and read by onDrawerClosed.
     */
    private double mLastOpenTime;
    /**
     * {@inheritDoc}
     *
     * <p>Log drawer open metric.
     */
    @Override
    public void onDrawerOpened(final GNODrawer drawer) {
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_m_sho");
        mLastOpenTime = System.currentTimeMillis();
        LogMetricsUtil.getInstance().logNexusGreetingImpression();
    }

    /**
     * {@inheritDoc}
     *
     * <p>Log drawer closed metric.
     */
    @Override
    public void onDrawerClosed(final GNODrawer drawer) {
        // Example: opened at 1000 ms and closed at 4500 ms gives 3500 logged as
        // nav_m_session_time.
        final double currTime = System.currentTimeMillis();
        double dwellTime = currTime - mLastOpenTime;
        AppChromeMetricsLogger.getInstance().logTimerMetric("nav_m_session_time", dwellTime);
    }

    @Override
    public void onEnteringSubMenu(final GNODrawer source, final Item form) {
        // Does nothing, as in the base class.
        return;
    }

    @Override
    public void onGoingBack(final GNODrawer source, final Item to) {
        // Logs the same greeting impression as onDrawerOpened.
        LogMetricsUtil.getInstance().logNexusGreetingImpression();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClicked(final AmazonActivity amazonActivity, final Item item) {
        final String refmarker = item.getRefmarker();
        // An empty or null ref marker is skipped; "abc" is logged as "nav_m_abc" with the item's
        // link parameters.
        if (!StringUtils.isEmpty(refmarker)) {
            LogMetricsUtil.getInstance().logRefMarker("nav_m_" + refmarker, amazonActivity.getContentType(), true, item.getLinkParameters());
        }

        // csPromo items go to both promo-slot loggers; all other items get a nexus event with the
        // UNDEFINED category.
        if(item.getItemType().equals("csPromo")){
            PromoSlotUtil.logNexusPromoSlotClick(item);
            PromoSlotUtil.logAmabotPromoSlotClick(item);
        } else{
            final AppChromeNexusMetricEvent nexusEvent = new AppChromeNexusMetricEvent();
            nexusEvent.putStringMetric(AppNavEventField.CATEGORY_ID,AppChromeNexusMetricsLogger.Category.UNDEFINED.name());
            nexusEvent.putStringMetric(AppNavEventField.ITEM_ID,item.getItemId());
            nexusEvent.putStringMetric(AppNavEventField.SOURCE, item.getSource());
            // Both the absolute and the relative position are recorded, so one click gives both
            // numbers.
            nexusEvent.putIntMetric(AppNavEventField.POSITION, item.getAbsolutePosition());
            nexusEvent.putIntMetric(AppNavEventField.RELATIVE_POSITION, item.getRelativePosition());

            AppChromeNexusMetricsLogger
                    .getInstance().logMetricsEventClick(nexusEvent);

        }



    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemsShown(final GNODrawer source, final List<Item> form, final boolean forwardAction) {
        // The whole shown list goes to the impression logger in one call; forwardAction is not
        // used.
        LogMetricsUtil.getInstance().logImpressionMetricsRDC(form);
    }
}
