/*
 * Turns text-recognition decodes into search results for the shared scan view, and passes product
 * lookup outcomes on to that same view. The constructor stores the view, the click-stream origin
 * and the upload-photo flag, then builds one decode listener that callers fetch through
 * getDecodeListener. Each decode is classed as a brand or as query keywords, checked against the
 * view's history for duplicates, logged with its query id and handed to onTextSearchResults.
 * Lookup errors, cancellations, empty results and catalog results go straight to the view, while
 * supplemental catalog results are dropped.
 */
package com.amazon.mShop.search.viewit.text;

import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.common.ProductLookupResultsListener;
import com.amazon.mShop.search.viewit.common.RecognitionPresenter;
import com.amazon.mShop.search.viewit.common.ScanItObjectDecodeListener;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.valrorel.android.engine.library.objectinfo.FlowAdvancedTextObjectInfo;
import com.valrorel.android.engine.library.objectinfo.FlowBrandObjectInfo;
import com.valrorel.android.engine.library.objectinfo.FlowQueryKeywordsObjectInfo;

import java.util.ArrayList;
import java.util.List;

public class TextRecognitionPresenter extends RecognitionPresenter<FlowAdvancedTextObjectInfo>
                                        implements ProductLookupResultsListener {

    private MetricsLogger mMetricsLogger;
    private ScanItCommonView mScanItCommonView;
    private ScanItObjectDecodeListener<FlowAdvancedTextObjectInfo> mDecodeListener;
    private String mClickStreamOrigin;

    public TextRecognitionPresenter(ScanItCommonView scanItCommonView, String clickStreamOrigin) {
        // Delegates with the upload-photo flag set to false, so every success metric from this
        // instance is logged with false.
        this(scanItCommonView, clickStreamOrigin, false);
    }

    public TextRecognitionPresenter(ScanItCommonView scanItCommonView, String clickStreamOrigin, boolean isUploadPhoto) {
        mScanItCommonView = scanItCommonView;
        mClickStreamOrigin = clickStreamOrigin;
        mMetricsLogger = MetricsLogger.getInstance();
        mIsUploadPhoto = isUploadPhoto;
        // Must run last, because the listener is built with mScanItCommonView and reads the other
        // fields each time it decodes.
        initDecodeListener();
    }

    private void initDecodeListener() {
        mDecodeListener = new ScanItObjectDecodeListener<FlowAdvancedTextObjectInfo>(mScanItCommonView) {
            @Override
            public void onObjectDecode(FlowAdvancedTextObjectInfo flowObjectInfo) {
                String queryId = flowObjectInfo.getQueryId();
                List<String> detectedResults;
                ResultWrapper.ResultType resultType;
                boolean isDuplicate;

                // A brand match becomes a one-element list holding the brand name, so both
                // branches give the view a list of strings.
                if (flowObjectInfo instanceof FlowBrandObjectInfo) {
                    detectedResults = new ArrayList<>();
                    detectedResults.add(((FlowBrandObjectInfo) flowObjectInfo).getBrandName());
                    resultType = ResultWrapper.ResultType.TEXT_BRAND;
                } else if (flowObjectInfo instanceof FlowQueryKeywordsObjectInfo) {
                    // The keyword list is passed on as returned, so an empty list still reaches
                    // the history check and the view.
                    detectedResults = ((FlowQueryKeywordsObjectInfo)flowObjectInfo).getQueryKeywords();
                    resultType = ResultWrapper.ResultType.TEXT_SEARCH_KEYWORDS;
                } else {
                    // Any other text info type is ignored, with no history check, metric or
                    // result.
                    return;
                }

                // The duplicate check runs before the result is sent, and its outcome is passed
                // along as a flag rather than used to suppress the result.
                isDuplicate = mScanItCommonView.existsInHistoryList(detectedResults, resultType);
                // The metric follows the result type chosen above, so a brand logs a brand success
                // and keywords log a keywords success, each with the same query id.
                if (resultType == ResultWrapper.ResultType.TEXT_BRAND) {
                    mMetricsLogger.logBrandSuccessToClickStream(queryId, mIsUploadPhoto);
                }
                else {
                    mMetricsLogger.logSearchKeywordsSuccessToClickStream(queryId, mIsUploadPhoto);
                }

                mScanItCommonView.onTextSearchResults(detectedResults, resultType, isDuplicate, ViewItSearchResultWrapper.SearchResultsType.TYPE_RESULTS_TEXT_SEARCH, queryId);
            }
        };
    }

    @Override
    public ScanItObjectDecodeListener<FlowAdvancedTextObjectInfo> getDecodeListener() {
        // Returns the single listener built in the constructor, so every caller gets the same
        // instance.
        return mDecodeListener;
    }

    /*
    * ProductLookupResultsListener implementation.
    */
    @Override
    public void onError(Exception e) {
        mScanItCommonView.onError(e);
    }

    @Override
    public void onCancelled() {
        mScanItCommonView.onCancelled();
    }

    @Override
    public void onNoResult() {
        // An empty lookup goes to the view's no-results path, which is kept apart from onError.
        mScanItCommonView.onNoSearchResults();
    }

    @Override
    public void onAmazonCatalogResults(ViewItSearchResultWrapper resultWrapper) {
        // Only this callback passes catalog results to the view; the supplemental callback below
        // ignores its results.
        mScanItCommonView.onSearchResultsAvailable(resultWrapper);
    }

    @Override
    public void onSupplementalCatalogResults(ViewItSearchResultWrapper resultWrapper) {
        // no op
    }
}
