package com.amazon.mShop.search.viewit.logo;

import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.common.RecognitionPresenter;
import com.amazon.mShop.search.viewit.common.ScanItObjectDecodeListener;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.util.Util;
import com.valrorel.android.engine.library.objectinfo.FlowLogoMatchObjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Coordinates all business logic for recognition presentation.
 */
public class LogoRecognitionPresenter extends RecognitionPresenter<FlowLogoMatchObjectInfo> {

    /**
     * Protected so subclasses can reach the view, the logger and the listener.
     */
    protected ScanItCommonView mScanItCommonView;
    protected MetricsLogger mMetricsLogger = MetricsLogger.getInstance();

    protected ScanItObjectDecodeListener<FlowLogoMatchObjectInfo> mDecodeListener;

    /**
     * Constructor that sets up the presenter with a view object
     *
     * @param scanItCommonView the view object to update
     * */
    public LogoRecognitionPresenter(final ScanItCommonView scanItCommonView) {
        // Defaults to the in-session camera case (isUploadPhoto false).
        this(scanItCommonView, false);
    }

    /**
     * Constructor that sets up the presenter with a view object
     *
     * @param scanItCommonView the view object to update
     * @param isUploadPhoto whether the logo is recognized from a photo upload
     * */
    public LogoRecognitionPresenter(final ScanItCommonView scanItCommonView, final boolean isUploadPhoto) {
        mScanItCommonView = scanItCommonView;
        mIsUploadPhoto = isUploadPhoto;

        // Must run after mScanItCommonView is set, because the listener is constructed with that
        // view.
        initDecodeListener();
    }

    @Override
    public ScanItObjectDecodeListener<FlowLogoMatchObjectInfo> getDecodeListener() {
        return mDecodeListener;
    }

    private void initDecodeListener() {

        mDecodeListener = new ScanItObjectDecodeListener<FlowLogoMatchObjectInfo>(mScanItCommonView) {

            @Override
            protected void onObjectDecode(final FlowLogoMatchObjectInfo code) {
                // prepare and insert the decoded object into the result list
                String search = code.getBrandDisplayName();

                // An empty brand name ends handling here, so no clickstream success is logged for
                // it.
                if (Util.isEmpty(search)) {
                    // No results - refresh the live view
                    mScanItCommonView.onFinishObjectDecodeHandling();
                } else {
                    // construct a text search result from the brand name to be displayed to the user
                    List<String> keywordList = new ArrayList<String>(1);
                    // The brand name is the only keyword, so a list of size one is passed on to
                    // the history check and the text search.
                    keywordList.add(search);
                    ResultWrapper.ResultType resultType = ResultWrapper.ResultType.IMAGE_BRAND;
                    // Being in history does not stop the result here. The flag is passed on to
                    // onTextSearchResults, which decides what to show.
                    boolean isInHistoryList = mScanItCommonView.existsInHistoryList(keywordList,
                            resultType);

                    String visualSearchId = code.getQueryId();
                    // The visual search query id from the object info links this clickstream entry
                    // to the recognition request.
                    mMetricsLogger.logLogoSuccessToClickStream(visualSearchId, mIsUploadPhoto);

                    mScanItCommonView.onTextSearchResults(keywordList,
                            resultType,
                            isInHistoryList,
                            ViewItSearchResultWrapper.SearchResultsType.TYPE_RESULTS_TEXT_SEARCH,
                            visualSearchId);
                }
            }
        };
    }
}
