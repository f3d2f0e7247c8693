/*
 * Turns the scan screen's history-drawer, product-tap and session events into metric and
 * ref-marker logging, then sends the user on to one of three places: a product page through the
 * ProductControllerView, a keyword or item-list search through SearchUtil, or an overlay or web
 * view on the ScanItCommonView. The drawer callbacks drive the scanning timers. Opening the
 * history stops them through stopScanning, and closing it restarts them through startScanning and
 * then resumes the engine that onHistoryAnimate paused. onStartSession and onFinishSession bracket
 * the overall session timer. Several branches depend on the landing-page check, which is read
 * again on each call rather than cached.
 */
package com.amazon.mShop.search.viewit.ui;

import android.text.TextUtils;
import android.view.View;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.search.viewit.ProductControllerView;
import com.amazon.mShop.search.viewit.ResultWrapper.ResultType;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.ScanItError;
import com.amazon.mShop.search.viewit.ViewItMetricHelper;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.history.ViewItAllMatchedResultsView;
import com.amazon.mShop.search.viewit.metrics.DetailPageRefMarker;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.metrics.RefMarker;
import com.amazon.mShop.search.viewit.util.SearchUtil;
import com.amazon.mShop.search.viewit.weblab.ViewItNativeWeblabHelper;
import com.amazon.mShop.util.Util;

/**
 * 
 * Common presenter for ScanItLayout which executes shared view listeners and controller logic
 * 
 */
public class ScanItLayoutPresenter implements ScanItLayoutViewListener {
    private ScanItCommonView mScanItCommonView;
    /**
     * Engine controller that is paused when the drawer starts opening and resumed when the drawer
     * is minimized.
     */
    private FSEView mFseController;
    /**
     * Both metric sinks come from static accessors at construction, so the caller supplies only
     * the two views and the engine controller.
     */
    private ViewItMetricHelper mMetricsHelper;
    private MetricsLogger mMetricsLogger;
    private ProductControllerView mProductControllerView;

    public ScanItLayoutPresenter(ScanItCommonView scanItCommonView, FSEView fseController, ProductControllerView productControllerView) {
        mFseController = fseController;
        mScanItCommonView = scanItCommonView;
        mMetricsHelper = ScanItApplication.getMetricsHelper();
        mMetricsLogger = MetricsLogger.getInstance();
        mProductControllerView = productControllerView;
    }

    /**
     * Opening the history ends the current scan timing through stopScanning before the user
     * browses past results.
     */
    @Override
    public void onHistoryMaximized() {
        mMetricsHelper.logCountMetricsPerSession("history-maximized", 1);
        RefMarkerObserver.logRefMarker("fl_tray_open");
        stopScanning();
    }

    /**
     * Mirror of onHistoryMaximized: it restarts the scan timers and then resumes the engine, which
     * pairs with the pause in onHistoryAnimate.
     */
    @Override
    public void onHistoryMinimized() {
        mMetricsHelper.logCountMetricsPerSession("history-minimized", 1);
        RefMarkerObserver.logRefMarker("fl_tray_close");
        startScanning();
        mFseController.manuallyResumeEngine();
    }

    @Override
    public void onHistoryAnimate(boolean isClosing) {
        // The engine is paused only when the flag is false; the matching resume is in
        // onHistoryMinimized, not here.
        if (!isClosing) {
            // pause the engine while the history is being opened
            mFseController.manuallyPauseEngine();
        }
    }

    @Override
    public void onNetworkError(Exception ioe) {
        // The exception is not inspected, so every network failure maps to the same ERROR_NETWORK
        // view state.
        mScanItCommonView.onError(ScanItError.ERROR_NETWORK);
    }

    @Override
    public void onItemDelete(View currentview){
        RefMarkerObserver.logRefMarker("fl_history_del_btn");
    }

    /**
     * Tags, logs and forwards a tapped history product; the click-stream tag is set on the
     * controller before forwardToActivity hands the controller on.
     */
    @Override
    public void onProductClick(boolean isAllMatchesItem, ProductController productController,
            boolean isDrawerOpened, ResultType resultType) {
        if (ViewItNativeWeblabHelper.isLandingPageEnabled(ScanItApplication.getInstance().getContext())) {
            // Add click stream tags here.
            String refMarker = null;
            // Maps the result type to a history detail-page marker, e.g. a BARCODE result yields
            // the BARCODE_ASIN_HIST name. Only the third type logs its own detail metric here,
            // because the block below covers only image and barcode.
            if (ResultType.IMAGE.equals(resultType)) {
                refMarker = DetailPageRefMarker.IMAGE_MATCH_ASIN_HIST.getMetricName();
            } else if (ResultType.BARCODE.equals(resultType)) {
                refMarker = DetailPageRefMarker.BARCODE_ASIN_HIST.getMetricName();
            } else if (ResultType.ASK_AMAZON.equals(resultType)){
                refMarker = DetailPageRefMarker.ASK_AMAZON_DETAILS_PAGE_HIST.getMetricName();
                mMetricsLogger.logASINAskAmazonDetailsFromHistory();
            }

            ClickStreamTag clickStreamTag = new ClickStreamTag(refMarker);
            productController.setClickStreamTag(clickStreamTag);
        }

        if (ResultType.IMAGE.equals(resultType)) {
            mMetricsLogger.logImageMatchDetailsFromHistory();
        } else if (ResultType.BARCODE.equals(resultType)) {
            mMetricsLogger.logBarcodeDetailsFromHistory();
        }

        // Marker priority: an all-matches item wins whatever the drawer state is. Otherwise the
        // drawer state picks the maximized or minimized marker and its per-session counter.
        if (isAllMatchesItem) {
            RefMarkerObserver.logRefMarker("fl_allmatch_dp_c");
        } else if (isDrawerOpened) {
            mMetricsHelper.logCountMetricsPerSession("history-maximized-item-tap", 1);
            RefMarkerObserver.logRefMarker("fl_max_dp");
        } else {
            mMetricsHelper.logCountMetricsPerSession("history-minimized-item-tap", 1);
            RefMarkerObserver.logRefMarker("fl_mini_dp");
        }
        mProductControllerView.forwardToActivity(productController);
    }

    /**
     * The tap counter and the drawer-state marker are logged even when searchResults is null; in
     * that case the landing-page branch does nothing more.
     */
    @Override
    public void onClickSeeAllMatches(ViewItSearchResultWrapper searchResults, ViewItAllMatchedResultsView allMatchedView, boolean isDrawerOpened) {
        mMetricsHelper.logCountMetricsPerSession("history-see-more-tap", 1);
        if (isDrawerOpened) {
            RefMarkerObserver.logRefMarker("fl_max_all_btn_c");
        } else {
            RefMarkerObserver.logRefMarker("fl_mini_all_btn_c");
        }

        // When the landing-page check passes, the result's ASIN list goes to a search instead of
        // the overlay, and the chosen marker is both logged and passed into that search.
        if (ViewItNativeWeblabHelper.isLandingPageEnabled(ScanItApplication.getInstance().getContext())) {
            //Next Page might not be all matches page now. So change existing Searching.
            if (searchResults != null) {
                String refMarker = null;
                if (ResultType.BARCODE.equals(searchResults.getResultType())) {
                    mMetricsLogger.logBarcodeLandingPageFromHistory();
                    refMarker = RefMarker.BARCODE_ASIN_LANDING_HIST.getMetricName();
                } else if (ResultType.IMAGE.equals(searchResults.getResultType())) {
                    mMetricsLogger.logImageMatchLandingPageFromHistory();
                    refMarker = RefMarker.IMAGE_MATCH_ASIN_LANDING_HIST.getMetricName();
                } else if (ResultType.ASK_AMAZON.equals(searchResults.getResultType())) {
                    mMetricsLogger.logASINAskAmazonLandingPageDisplayedHistory();
                    refMarker = RefMarker.ASK_AMAZON_LANDING_PAGE_HIST.getMetricName();
                }

                RefMarkerObserver.logRefMarker(refMarker);
                SearchUtil.launchSearch(searchResults.getAsinList(), refMarker, searchResults.getResultType());
            }
        } else {
            // show the all matches overlay
            mScanItCommonView.showAllMatchedView(allMatchedView);
        }
    }

    @Override
    public void onSupplementalCatalogTitleClick(ResultType resultType, String strTitle) {
        // The metric is logged even when launchSearchWithRefTag returns early on an empty title,
        // and any type other than BARCODE counts as an image search.
        launchSearchWithRefTag(resultType, strTitle, "mshop_ap_am_fl_supp");
        if (ResultType.BARCODE.equals(resultType)) {
            mMetricsLogger.logSupplementalCatalogBarcodeHistorySearch();
        } else {
            mMetricsLogger.logSupplementalCatalogImageHistorySearch();
        }
    }

    @Override
    public void onAmazonFreshTitleClick(ResultType resultType, String strTitle) {
        // Every fresh-title tap is logged under the barcode fresh metric, whatever the result type
        // is.
        launchSearchWithRefTag(resultType, strTitle, "mshop_ap_am_fl_fresh");
        mMetricsLogger.logSupplementalCatalogFreshBarcodeHistorySearch();
    }

    @Override
    public void onTextSearchItemClick(ResultType resultType, String strTitle, String sellLink) {
        String refMarker = null;
        // A null or empty sellLink means a keyword search on the title, with a marker chosen by
        // result type. A non-empty link is opened in the web view under the category marker
        // instead.
        if (TextUtils.isEmpty(sellLink)) {
            switch(resultType) {
                case IMAGE_BRAND:
                    mMetricsLogger.logLogoBrandHistorySearch();
                    refMarker = RefMarker.LOGO_BRAND_SEARCH_HISTORY.getMetricName();
                    break;
                case TEXT_BRAND:
                    mMetricsLogger.logTextBrandHistorySearch();
                    refMarker = RefMarker.TEXT_BRAND_HISTORY.getMetricName();
                    break;
                case TEXT_SEARCH_KEYWORDS:
                    mMetricsLogger.logTextKeywordsHistorySearch();
                    refMarker = RefMarker.TEXT_SEARCH_KEYWORDS_HISTORY.getMetricName();
                    break;
                case ASK_AMAZON:
                    mMetricsLogger.logAskAmazonSearchKeywordsHistorySearch();
                    refMarker = RefMarker.ASK_AMAZON_TEXT_KEYWORDS_HIST.getMetricName();
                    break;
                default:
                    break;
            }
            SearchUtil.launchSearch(strTitle, refMarker, resultType);
        } else {
            mMetricsLogger.logCategoryHistorySearch();
            refMarker = RefMarker.CATEGORY_HISTORY.getMetricName();
            mScanItCommonView.openWebView(sellLink, refMarker, 0L);
        }
        // Runs after either branch, so the logged marker matches the one passed to the search or
        // web view.
        RefMarkerObserver.logRefMarker(refMarker);
    }

    @Override
    public void onDeleteAllHistory() {
        RefMarkerObserver.logRefMarker("fl_del_all");
    }

    /**
     * Restarts the per-scan observers and timers when the drawer is minimized; it pairs with
     * stopScanning, which finishes the duration observer and cancels the time-to-success observer.
     */
    public void startScanning() {
        mMetricsHelper.startFlowSessionDurationObserver();
        mMetricsHelper.startFlowTimeToSuccessObserver();

        // flow will continue
        mMetricsLogger.logStartTimerForScanSessionLength();
        mMetricsLogger.logStartTimerForTimeToFirstRecognition();
        mMetricsLogger.logStartTimerForTimeToFirstStuck();
        
        RefMarkerObserver.logRefMarker("fl_session");
    }

    /**
     * Stops only the scan-session-length timer; the first-recognition and first-stuck timers
     * started in startScanning are not stopped here.
     */
    public void stopScanning() {
        mMetricsHelper.finishFlowSessionDurationObserver();
        mMetricsHelper.cancelFlowTimeToSuccessObserver();

        // flow will be interrupted
        mMetricsLogger.logStopTimerForScanSessionLength();
    }

    /**
     * An empty title aborts before any marker is logged or any search launched. Otherwise the
     * generic suggestions marker is logged, while the caller's refMarker goes with the search.
     */
    private void launchSearchWithRefTag(ResultType resultType, String strTitle, String refMarker) {
        if (Util.isEmpty(strTitle)) {
            return;
        }
        RefMarkerObserver.logRefMarker("fl_other_suggestions_search");
        SearchUtil.launchSearch(strTitle, refMarker, resultType);
    }

    /**
     * Logs the session-start events, branching on the landing-page and tracking-dot checks, and
     * then starts the session-length timer that onFinishSession stops along with the
     * first-recommendation timer.
     */
    public void onStartSession() {
        mMetricsHelper.logCPUArchitectureMetrics("FSE.Start.CPUArch.");
        mMetricsLogger.logSessionStartToClickStream();
        mMetricsLogger.logScanItSessionToClickStream();
        if (ViewItNativeWeblabHelper.isLandingPageEnabled(ScanItApplication.getInstance().getContext())) {
            mMetricsLogger.logSessionStartWithLandingPageEnabled();
        } else {
            mMetricsLogger.logSessionStartWithoutLandingPageEnabled();
        }

        if (ViewItNativeWeblabHelper.isTrackingDotSwitchEnabled(ScanItApplication.getInstance().getContext())) {
            mMetricsLogger.logFirefliesChange();
        }

        
        // Start session
        mMetricsLogger.logStartTimerForSessionLength();
        mMetricsLogger.logStartTimerForTimeToFirstRecommendation();
        
    }

    public void onFinishSession() {
        mMetricsLogger.logStopTimerForSessionLength();
        mMetricsLogger.logSessionEndToClickStream();
    }

    /**
     * Delegates so the common view can finish its decode handling once the item's animation to the
     * tray ends.
     */
    @Override
    public void onItemAnimationToTrayDismissed() {
        mScanItCommonView.onFinishObjectDecodeHandling();
    }
    
    /**
     * Used when a session resumes rather than starts, so it logs one click-stream event and
     * restarts no timers.
     */
    public void onResumeSession() {
        mMetricsLogger.logSessionStartedFromBackToClickStream();
    }
}
