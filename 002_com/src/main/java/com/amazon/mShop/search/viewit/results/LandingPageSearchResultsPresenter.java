/*
 * Routes a received scan result to a product page. A single search result opens its detail page
 * through the ProductControllerView, and several results open a search landing page. When there
 * are none, a text search prompt is built from the first supplemental catalog title, or failing
 * that the first fresh title. Loading callbacks go to the ScanItCommonView, which is why the base
 * class is given null. Barcode and image results each log their own metric and ref marker, and
 * other result types open nothing.
 */
package com.amazon.mShop.search.viewit.results;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.search.viewit.AmazonFreshProductInfo;
import com.amazon.mShop.search.viewit.ProductControllerView;
import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.SCatalogProductInfo;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.metrics.DetailPageRefMarker;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.metrics.RefMarker;
import com.amazon.mShop.search.viewit.util.ProductDetailsUtil;
import com.amazon.mShop.search.viewit.util.SearchUtil;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * LandingPageSearchResultsPresenter presents search results to the user by displaying landing page or detailPage activity.
 */
public class LandingPageSearchResultsPresenter extends SearchResultsPresenter {
    /**
     * Shadows the protected base field of the same name; both are set from
     * MetricsLogger.getInstance().
     */
    private MetricsLogger mMetricsLogger = MetricsLogger.getInstance();
    private ScanItCommonView mScanItCommonView;
    private ProductControllerView mProductControllerView;

    /**
     * Create a LandingPageSearchResultsPresenter with a com.amazon.mShop.search.viewit.ScanItCommonView
     * to display results on.
     *
     * @param scanItCommonView to display the result on.
     */
    public LandingPageSearchResultsPresenter(final ScanItCommonView scanItCommonView,
                                             final ProductControllerView productControllerView) {
        // No ScanItLayoutView is given, so the inherited mScanItLayoutView stays null and every
        // method here uses mScanItCommonView instead.
        super(null);
        mScanItCommonView = scanItCommonView;
        mProductControllerView = productControllerView;
    }

    @Override
    public void onSearchResultsLoading() {
        // Do nothing for now
    }

    @Override
    public void onFinishSearchResultsLoading() {
        mScanItCommonView.onFinishObjectDecodeHandling();
    }

    @Override
    public void onSearchResultsReceived(final ViewItSearchResultWrapper resultWrapper) {
        // Every result goes into history first, whatever happens next.
        mScanItCommonView.addToHistory(resultWrapper);
        if (!Util.isEmpty(resultWrapper.getSearchResults())) {
            // Exactly one match goes to its detail page; two or more go to the landing page.
            if (resultWrapper.getSearchResults().size() == 1) {
                showDetailsPage(resultWrapper);
            } else {
                showLandingPage(resultWrapper);
            }
        } else {
            // Show Text Search Results view
            List<String> keywords = new ArrayList<String>();
            // Only the first entry's title is used, and supplemental catalog results take priority
            // over fresh ones. If both lists are empty, keywords stays empty and no view is shown.
            if (!Util.isEmpty(resultWrapper.getSCatalogResults())) {
                keywords.add(((SCatalogProductInfo) resultWrapper.getSCatalogResults().get(0)).getTitle());
            } else if (!Util.isEmpty(resultWrapper.getAmazonFreshResults())) {
                keywords.add(((AmazonFreshProductInfo) resultWrapper.getAmazonFreshResults().get(0)).getTitle());
            }

            if (!Util.isEmpty(keywords)) {
                // Always passed as false to onTextSearchResults from this path.
                boolean existsInHistory = false;
                mScanItCommonView.onTextSearchResults(keywords, resultWrapper.getResultType(), existsInHistory, resultWrapper.getSearchResultsType(), resultWrapper.getVisualSearchQueryId());
            }
        }
    }

    public void showLandingPage(final ViewItSearchResultWrapper result) {
        final String refMarker;
        // Result types other than BARCODE and IMAGE return here without logging a metric or
        // launching a search.
        if (ResultWrapper.ResultType.BARCODE.equals(result.getResultType())) {
            refMarker = RefMarker.BARCODE_ASIN_LANDING.getMetricName();
            mMetricsLogger.logBarcodeLandingPage();
        } else if (ResultWrapper.ResultType.IMAGE.equals(result.getResultType())) {
            refMarker = RefMarker.IMAGE_MATCH_ASIN_LANDING.getMetricName();
            mMetricsLogger.logImageMatchLandingPage();
        } else {
            return;
        }

        // Searches by the matched ASIN list tagged with the chosen ref marker, and the same marker
        // is then reported to RefMarkerObserver.
        SearchUtil.launchSearch(result.getAsinList(), refMarker, result.getResultType());
        RefMarkerObserver.logRefMarker(refMarker);
    }

    public void showDetailsPage(final ViewItSearchResultWrapper result) {
        final String refMarker;
        if (ResultWrapper.ResultType.BARCODE.equals(result.getResultType())) {
            refMarker = DetailPageRefMarker.BARCODE_ASIN_DETAILS_PAGE.getMetricName();
            mMetricsLogger.logBarcodeDetailsPageDisplayed();
        } else if (ResultWrapper.ResultType.IMAGE.equals(result.getResultType())) {
            refMarker = DetailPageRefMarker.IMAGE_MATCH_ASIN_DETAILS_PAGE.getMetricName();
            mMetricsLogger.logImageMatchDetailsPageDisplayed();
        } else {
            return;
        }

        // Precondition: getSearchResults() holds at least one entry; onSearchResultsReceived calls
        // this only when it holds exactly one.
        final SearchResult searchResult = result.getSearchResults().get(0);
        // The ref marker travels to the product controller inside a ClickStreamTag, and the
        // controller is handed to the view to forward.
        final ProductController controller = ProductDetailsUtil.getProductControllerFromResult(
                    ScanItApplication.getInstance().getContext(), searchResult,
                    new ClickStreamTag(refMarker));
        mProductControllerView.forwardToActivity(controller);
    }
}
