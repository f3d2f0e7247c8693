/*
 * Drawer listener that records menu metrics. It logs a ref marker and a greeting or sign-in Nexus
 * impression when the drawer opens, and the same impression when the user goes back. It also logs
 * the open-to-close dwell time and impressions for each batch of visible items. Item impressions
 * are gathered on the calling thread and then logged on one shared background thread, in
 * submission order. Separate paths handle GNODrawerItem menus and RDC Item menus; entering a
 * submenu logs nothing in either.
 */
package com.amazon.mShop.gno;

import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.actionBar.AppChromeNexusMetricEvent;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.gno.promoslot.promov2.PromoSlotUtil;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.sso.SSOUtil;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogTimerGNODrawerListener extends SimpleGNODrawerListener implements MultiLevelMenuDrawerListener {
    /**
     * Set in onDrawerOpened and read in onDrawerClosed to measure dwell time in milliseconds.
     */
    private double mLastOpenTime;
    /**
     * Static, so all listener instances share one single-thread queue; tasks run in order on a
     * daemon thread named like "ImpressionLogger-0".
     */
    private static ExecutorService mImpressionLoggingService = Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setNameFormat("ImpressionLogger-%d").setDaemon(true).build());

    private void logNexusGreetingImpression() {
        AppChromeNexusMetricEvent nexusEvent = new AppChromeNexusMetricEvent();
        nexusEvent.putStringMetric(AppNavEventField.CATEGORY_ID, AppChromeNexusMetricsLogger.Category.MAIN_MENU.name());
        // Signed-in users log item "greeting" and all others log "si", both under the MAIN_MENU
        // category.
        if (SSOUtil.hasAmazonAccount()) {
            nexusEvent.putStringMetric(AppNavEventField.ITEM_ID, "greeting");
            AppChromeNexusMetricsLogger.getInstance().logMetricsEventImpression(nexusEvent);
        } else {
            nexusEvent.putStringMetric(AppNavEventField.ITEM_ID, "si");
            AppChromeNexusMetricsLogger.getInstance().logMetricsEventImpression(nexusEvent);
        }
    }

    @Override
    public void onDrawerOpened(final GNODrawer drawer) {
        AppChromeMetricsLogger.getInstance().logRefMarker("nav_m_sho");
        mLastOpenTime = System.currentTimeMillis();
        logNexusGreetingImpression();
    }

    @Override
    public void onDrawerClosed(final GNODrawer drawer) {
        // Example: opened at 1,000,000 ms and closed at 1,004,500 ms gives a dwell time of 4,500
        // ms.
        double dwellTime = System.currentTimeMillis() - mLastOpenTime;
        AppChromeMetricsLogger.getInstance().logTimerMetric("nav_m_session_time", dwellTime);

    }

    @Override
    public void onEnteringSubMenu(GNODrawer drawer, GNODrawerItem childItem) {
    }
 
    @Override
    public void onGoingBack(GNODrawer drawer, GNODrawerItem childItem) {
        logNexusGreetingImpression();
    }

    @Override
    public void onItemsShown(final GNODrawer drawer , final List<GNODrawerItem> visibleItems) {
        final List<String> refMarkersToLogImpressionsFor = new ArrayList<>();
        for (final GNODrawerItem item : visibleItems) {
            if (item instanceof GNODrawerItemBase && ((GNODrawerItemBase) item).isLogImpression()) { //refmarker based impressions
                refMarkersToLogImpressionsFor.add(((GNODrawerItemBase)item).getRefMarker());
            }
            // This check is independent of the one above, so a PROMO_SLOT_2 item flagged for
            // impressions adds both its own ref marker and "nav_m_promo2".
            if (item instanceof GNODrawerItemBase && item.getType().equals(GNODrawerItem.Type.PROMO_SLOT_2)) {
                refMarkersToLogImpressionsFor.add("nav_m_promo2");
            }
        }

        // The ref-marker list is built before submitting. visibleItems is captured by reference,
        // so the caller's list is read later on the logging thread.
        mImpressionLoggingService.submit(new Runnable() {
            @Override
            public void run() {
                for (String refMarker : refMarkersToLogImpressionsFor) {
                    // Each marker gets the "nav_mimp_" prefix; for example "nav_m_promo2" is
                    // logged as "nav_mimp_nav_m_promo2".
                    AppChromeMetricsLogger.getInstance().logRefMarker("nav_mimp_" + refMarker);
                }
                for (GNODrawerItem item : visibleItems) {
                    // Every visible item logs its own impression, whether or not it was flagged
                    // for a ref-marker impression.
                    item.logMetricsEventImpression();
                }
            }
        });
    }
    
    @Override
    public void onEnteringSubMenuRDC(GNODrawer drawer, Item childItem) {
    }
 
    @Override
    public void onGoingBackRDC(GNODrawer drawer, Item childItem) {
        logNexusGreetingImpression();
    }

    @Override
    public void onItemsShownRDC(final GNODrawer drawer , final List<Item> visibleItems) {
        final List<String> refMarkersToLogImpressionsFor = new ArrayList<>();
        for (final Item item : visibleItems) {
            // The RDC path has no separate promo ref marker; only items flagged by
            // getLogImpressionMetrics add theirs.
            if (item.getLogImpressionMetrics()) { //refmarker based impressions
                refMarkersToLogImpressionsFor.add(item.getRefmarker());
            }
        }

        mImpressionLoggingService.submit(new Runnable() {
            @Override
            public void run() {
                for (String refMarker : refMarkersToLogImpressionsFor) {
                    AppChromeMetricsLogger.getInstance().logRefMarker("nav_mimp_" + refMarker);
                }
                // All non-promo RDC items are logged under the UNDEFINED category, unlike the
                // greeting impression, which uses MAIN_MENU.
                final String category = AppChromeNexusMetricsLogger.Category.UNDEFINED.name();
                for (final Item item : visibleItems) {
                    // Items of type "csPromo" go to both the Nexus and the Amabot promo helpers
                    // instead of the generic event. getItemType must not be null here.
                    if(item.getItemType().equals("csPromo")) {

                        PromoSlotUtil.logNexusPromoSlotImpression(item);
                        PromoSlotUtil.logAmabotPromoSlotImpression(item);

                    } else {
                        AppChromeNexusMetricEvent nexusEvent = new AppChromeNexusMetricEvent();
                        nexusEvent.putStringMetric(AppNavEventField.CATEGORY_ID, category);
                        nexusEvent.putStringMetric(AppNavEventField.ITEM_ID, item.getItemId());
                        nexusEvent.putStringMetric(AppNavEventField.SOURCE, item.getSource());
                        AppChromeNexusMetricsLogger.getInstance().logMetricsEventImpression(nexusEvent);
                    }
                }
            }
        });

    }
}
