/*
 * Handles taps on a list of suggested search terms for one scan result. Tapping a term may record
 * it as a new history entry, then logs metrics and picks a ref marker by result type. It then
 * launches a text search for the term and tells the common view a result was picked. The no button
 * only logs metrics. BARCODE results split further on whether the search results type is fresh,
 * and all state is fixed in the constructor.
 */
package com.amazon.mShop.search.viewit.results;

import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.metrics.RefMarker;
import com.amazon.mShop.search.viewit.ui.ScanItLayoutView;
import com.amazon.mShop.search.viewit.util.SearchUtil;

import java.util.Date;
import java.util.List;

/**
 * SearchTextListPresenter presents a list of shopping terms that can be used for searching.
 */
public class SearchTextListPresenter implements TextListPresenter {
    /**
     * Terms shown in the list; onTextClickAt indexes into this list, so click indexes follow its
     * order.
     */
    private List<String> mTexts;
    private ResultWrapper.ResultType mResultType;
    private ScanItLayoutView mScanItLayoutView;
    /**
     * When true, a click never adds a history entry.
     */
    private boolean mExistsInHistory;
    private MetricsLogger mMetricsLogger;
    /**
     * Consulted only for BARCODE, to choose between the fresh and the general supplemental catalog
     * metrics and marker.
     */
    private ViewItSearchResultWrapper.SearchResultsType mSearchResultType;
    /**
     * Visual search query id passed to every click stream log.
     */
    private String mVsQueryId;
    private ScanItCommonView mScanItCommonView;

    public SearchTextListPresenter(List<String> texts, ResultWrapper.ResultType resultType, ScanItLayoutView scanItLayoutView, boolean existsInHistory, ViewItSearchResultWrapper.SearchResultsType searchResultType, String vsQueryId, ScanItCommonView scanItCommonView) {
        mTexts = texts;
        mResultType = resultType;
        mScanItLayoutView = scanItLayoutView;
        mExistsInHistory = existsInHistory;
        mMetricsLogger = MetricsLogger.getInstance();
        mSearchResultType = searchResultType;
        mVsQueryId = vsQueryId;
        mScanItCommonView = scanItCommonView;
    }

    @Override
    public void onTextClickAt(int textIndex) {
        // textIndex must lie within mTexts; an index outside it makes List.get throw
        // IndexOutOfBoundsException.
        String queryString = mTexts.get(textIndex);

        if (!mExistsInHistory && mResultType.isTextSearchType()) {
            // The history key prefixes the term with the result type's value, so the same term
            // under two result types gives two different keys.
            String originalScannedOutput = mResultType.getTypeValue() + queryString;
            Date scannedDate = ViewItSearchResultWrapper.getCurrentDate();
            ViewItSearchResultWrapper historyItem = new ViewItSearchResultWrapper(originalScannedOutput, scannedDate, true);
            historyItem.setTextSearchResult(queryString);
            mScanItLayoutView.addToHistory(historyItem);
        }

        // Log metrics
        String refMarker = null;
        switch (mResultType) {
            // Image, brand and keyword logs also record whether the photo came from an upload; the
            // barcode logs do not.
            case SC_IMAGE_MATCH: {
                mMetricsLogger.logSupplementalCatalogImagePromptedSearch();
                mMetricsLogger.logSupplementalCatalogImageSearchedToClickStream(mVsQueryId, isUploadPhotoResultsPresenter());
                refMarker = RefMarker.IMAGE_MATCH_SUPPLEMENTAL_CATALOG_NEW.getMetricName();
                break;
            }
            case BARCODE: {
                // A fresh barcode breaks out early with its own metrics and marker; any other
                // barcode goes on to the general supplemental catalog ones.
                if (ViewItSearchResultWrapper.SearchResultsType.TYPE_RESULTS_FRESH.equals(mSearchResultType)) {
                    mMetricsLogger.logSupplementalCatalogFreshBarcodePromptedSearch();
                    mMetricsLogger.logSupplementalCatalogFreshSearchedToClickStream(mVsQueryId);
                    refMarker = RefMarker.BARCODE_FRESH_SUPPLEMENTAL_CATALOG_NEW.getMetricName();
                    break;
                }
                mMetricsLogger.logSupplementalCatalogBarcodePromptedSearch();
                mMetricsLogger.logSupplementalCatalogSearchedToClickStream(mVsQueryId);
                refMarker = RefMarker.BARCODE_SUPPLEMENTAL_CATALOG_NEW.getMetricName();
                break;
            }
            case IMAGE_BRAND: {
                mMetricsLogger.logLogoBrandPromptedSearch();
                mMetricsLogger.logLogoSearchedToClickStream(mVsQueryId, isUploadPhotoResultsPresenter());
                refMarker = RefMarker.LOGO_BRAND_SEARCH_NEW.getMetricName();
                break;
            }
            case TEXT_BRAND: {
                mMetricsLogger.logTextBrandPromptedSearch();
                mMetricsLogger.logBrandSearchedToClickStream(mVsQueryId, isUploadPhotoResultsPresenter());
                refMarker = RefMarker.TEXT_BRAND_NEW.getMetricName();
                break;
            }
            case TEXT_SEARCH_KEYWORDS: {
                mMetricsLogger.logTextKeywordsPromptedSearch();
                mMetricsLogger.logSearchKeywordsSearchedToClickStream(mVsQueryId, isUploadPhotoResultsPresenter());
                refMarker = RefMarker.TEXT_SEARCH_KEYWORDS_NEW.getMetricName();
                break;
            }
        }

        // The search is launched before the view hears of the selection and before the ref marker
        // is reported.
        SearchUtil.launchSearch(queryString, refMarker, mResultType);
        mScanItCommonView.onSearchResultSelected();
        RefMarkerObserver.logRefMarker(refMarker);
    }

    @Override
    public void onNoClick() {
        // Follows the same cases as onTextClickAt but only logs; other result types do nothing.
        switch (mResultType) {
            case SC_IMAGE_MATCH: {
                mMetricsLogger.logSupplementalCatalogImageNoThanks();
                mMetricsLogger.logSupplementalCatalogImageNoThanksToClickStream(mVsQueryId, isUploadPhotoResultsPresenter());
                break;
            }
            case BARCODE: {
                if (ViewItSearchResultWrapper.SearchResultsType.TYPE_RESULTS_FRESH.equals(mSearchResultType)) {
                    mMetricsLogger.logSupplementalCatalogFreshBarcodeNoThanks();
                    mMetricsLogger.logSupplementalCatalogFreshNoThanksToClickStream(mVsQueryId);
                    break;
                }
                mMetricsLogger.logSupplementalCatalogBarcodeNoThanks();
                mMetricsLogger.logSupplementalCatalogNoThanksToClickStream(mVsQueryId);
                break;
            }
            case IMAGE_BRAND: {
                mMetricsLogger.logLogoBrandNoThanks();
                mMetricsLogger.logLogoNoThanksToClickStream(mVsQueryId, isUploadPhotoResultsPresenter());
                break;
            }
            case TEXT_BRAND: {
                mMetricsLogger.logTextBrandNoThanks();
                mMetricsLogger.logBrandNoThanksToClickStream(mVsQueryId, isUploadPhotoResultsPresenter());
                break;
            }
            case TEXT_SEARCH_KEYWORDS: {
                mMetricsLogger.logTextKeywordsNoThanks();
                mMetricsLogger.logSearchKeywordsNoThanksToClickStream(mVsQueryId, isUploadPhotoResultsPresenter());
                break;
            }
        }
    }

    /**
     * Returns the same list object the constructor received, not a copy.
     */
    public List<String> getDisplayTexts() {
        return mTexts;
    }

    /**
     * Asks the common view on each call, so the answer reflects its state at click time.
     */
    private boolean isUploadPhotoResultsPresenter() {
        return mScanItCommonView.isUploadPhoto();
    }
}
