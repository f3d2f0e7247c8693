/*
 * Drives the menu list and adds a legal-information footer that is visible only in portrait. The
 * constructor registers for configuration changes and for GNO menu page updates, and destroy
 * removes both registrations before the base cleanup. Each page update is handed straight to
 * updateWithPages. buildMenu adds the footer and applies the current orientation only on the first
 * build. A static helper logs click metrics for menu items.
 */
package com.amazon.mShop.gno;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.AppChromeNexusMetricEvent;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.gno.promoslot.promov2.PromoSlotUtil;
import com.amazon.mShop.menu.platform.NavMenuRDCManager;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.mShop.metrics.ChromeNexusMetricsLoggerParams;
import com.amazon.mShop.navigation.NavigationService;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.wonderland.TouchInterceptingFrameLayout;
import com.google.common.base.Optional;

import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Handles the display of the Nav Menu. Loads data from NavMenuRDCManager.
 * </p>
 */
public class TwoLevelNavMenuListController
        extends NavMenuListController
        implements
        AmazonActivity.OnConfigurationChangedListener,
        NavMenuRDCManager.Listener {

    private TextView mLegalInfoTextView;

    @Inject
    NavigationService mNavigationService;
    @Inject
    LogMetricsUtil mLogMetricsUtil;

    /**
     * Obtained once when the class loads and shared by all instances; logMenuItemClickMetric logs
     * through it.
     */
    private static AppXLogMetrics appXLogMetrics = LogMetricsUtil.getInstance();
    private static Optional<Item> sRDCCurrentSecondLevelDrawerItem = Optional.absent();
    private static Optional<RDCItemAdapter> sRDCSecondLevelAdapter = Optional.absent();
    private static int sSecretEggClickTimes = 0;

    /**
     * Follows the main menu's pages and the activity's orientation; the legal text ends the list.
     */
    public TwoLevelNavMenuListController(AmazonActivity amazonActivity, TouchInterceptingFrameLayout menuView,
            GNOItemAdapter adapter, GNODrawer drawer) {
        super(amazonActivity, menuView, adapter, drawer);
        mLegalInfoTextView = new TextView(amazonActivity);
        mLegalInfoTextView.setText(R.string.legal_info_text);
        amazonActivity.registerConfigChangedListener(this);
        NavMenuRDCManager.getInstance(NavMenuRDCManager.MenuType.GNO_MENU).addListener(this);
    }

    @Override
    public void buildMenu() {
        // This is checked before super.buildMenu, which sets mListView. Rebuilds therefore skip
        // adding the footer again, which would otherwise put a second copy at the end of the list.
        final boolean firstBuild = mListView == null;
        super.buildMenu();
        if (firstBuild) {
            mListView.addFooterView(mLegalInfoTextView);
            // Applies the current orientation right away, so the footer's visibility matches the
            // screen at build time rather than waiting for the next configuration change.
            handleConfigurationChanged(mAmazonActivity.getResources().getConfiguration());
        }
    }

    @Override
    public void destroy() {
        mAmazonActivity.unregisterConfigChangedListener(this);
        NavMenuRDCManager.getInstance(NavMenuRDCManager.MenuType.GNO_MENU).removeListener(this);
        super.destroy();
    }

    /**
     * A refmarker "abc" is logged as "nav_m_abc"; a null or empty refmarker logs nothing here, and
     * the Nexus or promo click below is still logged.
     */
    public static void logMenuItemClickMetric(Item item, AmazonActivity amazonActivity) {
        final String refmarker = item.getRefmarker();
        if (!StringUtils.isEmpty(refmarker)) {
            appXLogMetrics.logRefMarker("nav_m_" + refmarker, amazonActivity.getContentType(), true, item.getLinkParameters());
        }

        // Promo-slot items go to both promo loggers. Every other item becomes one click event with
        // category UNDEFINED, plus its item id, source, absolute position and relative position.
        if (item.getItemType().equals("csPromo")) {  // promo slot clicks are logged separately
            PromoSlotUtil.logNexusPromoSlotClick(item);
            PromoSlotUtil.logAmabotPromoSlotClick(item);
        } else {  // General click
            AppChromeNexusMetricEvent appChromeNexusMetricEvent = new AppChromeNexusMetricEvent();
            String undefined = ChromeNexusMetricsLoggerParams.Category.UNDEFINED.name();
            appChromeNexusMetricEvent.putStringMetric(
                    AppNavEventField.CATEGORY_ID, undefined);
            appChromeNexusMetricEvent.putStringMetric(AppNavEventField.ITEM_ID, item.getItemId());
            appChromeNexusMetricEvent.putStringMetric(AppNavEventField.SOURCE, item.getSource());
            appChromeNexusMetricEvent.putIntMetric(AppNavEventField.POSITION, item.getAbsolutePosition());
            appChromeNexusMetricEvent.putIntMetric(AppNavEventField.RELATIVE_POSITION, item.getRelativePosition());
            AppChromeNexusMetricsLogger.getInstance().logMetricsEventClick(appChromeNexusMetricEvent);
        }
    }

    @Override
    public void menuUpdated(@Nullable Map<String, Page> pages) {
        // The pages map may be null and is passed on unchanged.
        updateWithPages(pages);
    }

    @Override
    public void handleConfigurationChanged(Configuration newConfig) {
        // Any orientation other than portrait, including undefined, hides the footer; GONE also
        // removes the space it takes in the list.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLegalInfoTextView.setVisibility(View.VISIBLE);
        } else {
            mLegalInfoTextView.setVisibility(View.GONE);
        }
    }

}
