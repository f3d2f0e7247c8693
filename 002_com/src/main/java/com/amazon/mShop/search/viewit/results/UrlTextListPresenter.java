/*
 * Presents text entries that each carry a URL. The constructor splits the pairs into two parallel
 * lists. Tapping an entry records it in history if it is not already there, then opens its URL in
 * a web view. Only CATEGORY results log metrics and get a ref tag, and the no button likewise logs
 * only for CATEGORY.
 */
package com.amazon.mShop.search.viewit.results;

import android.text.TextUtils;

import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.metrics.RefMarker;
import com.amazon.mShop.search.viewit.ui.ScanItLayoutView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * UrlTextListPresenter presents a list of text by displaying the corresponding link when the user
 * clicks on one of the text items.
 */
public class UrlTextListPresenter implements TextListPresenter {
    /**
     * mTexts and mUrls are filled together, so index i in one matches index i in the other.
     */
    private List<String> mTexts;
    private List<String> mUrls;
    private ResultWrapper.ResultType mResultType;
    private ScanItLayoutView mScanItLayoutView;
    private ScanItCommonView mScanItCommonView;
    private MetricsLogger mMetricsLogger;
    private String mVsQueryId;

    public UrlTextListPresenter(List<TextUrlPair> textUrlList, ResultWrapper.ResultType resultType, ScanItLayoutView scanItLayoutView, ScanItCommonView scanItCommonView, String vsQueryId) {
        mTexts = new ArrayList<String>();
        mUrls = new ArrayList<String>();
        // textUrlList must be non-null; an empty list gives two empty lists and nothing to click.
        for (TextUrlPair tup : textUrlList) {
            mTexts.add(tup.getText());
            mUrls.add(tup.getUrl());
        }
        mResultType = resultType;
        mScanItLayoutView = scanItLayoutView;
        mScanItCommonView = scanItCommonView;
        mMetricsLogger = MetricsLogger.getInstance();
        mVsQueryId = vsQueryId;
    }

    @Override
    public void onTextClickAt(int textIndex) {
        String text = mTexts.get(textIndex);
        String url = mUrls.get(textIndex);

        // The history check takes a list, so the single text is wrapped in a one-element list.
        List<String> displayTexts = new ArrayList<String>();
        displayTexts.add(text);
        if (!mScanItLayoutView.existsInHistoryList(displayTexts, mResultType)) {
            // The history key stores both text and URL as JSON. If serialization fails,
            // toJsonString returns null and no entry is added.
            String textUrlStr = TextUrlPair.toJsonString(text, url);
            if (!TextUtils.isEmpty(textUrlStr)) {
                String originalScannedOutput = mResultType.getTypeValue() + textUrlStr;
                Date scannedDate = ViewItSearchResultWrapper.getCurrentDate();
                ViewItSearchResultWrapper historyItem = new ViewItSearchResultWrapper(originalScannedOutput, scannedDate, true);
                historyItem.setTextSearchResult(text, url);
                mScanItLayoutView.addToHistory(historyItem);
            }
        }

        // Log metrics
        String refTag = null;
        if (ResultWrapper.ResultType.CATEGORY.equals(mResultType)) {
            // The click index is appended to the category marker name, so the third entry (index
            // 2) gives that name followed by 2.
            refTag = RefMarker.CATEGORY_NEW.getMetricName() + textIndex;
            mMetricsLogger.logCategoryPromptedSearch(textIndex);
            mMetricsLogger.logCategorySearchedToClickStream(mVsQueryId, textIndex, mScanItCommonView.isUploadPhoto());
        }
        // For types other than CATEGORY, refTag is still null when passed to openWebView and
        // logRefMarker.
        mScanItCommonView.openWebView(url, refTag, 0L);
        mScanItCommonView.onSearchResultSelected();

        RefMarkerObserver.logRefMarker(refTag);
    }

    @Override
    public void onNoClick() {
        if (ResultWrapper.ResultType.CATEGORY.equals(mResultType)) {
            mMetricsLogger.logCategoryNoThanks();
            mMetricsLogger.logCategoryNoThanksToClickStream(mVsQueryId, mScanItCommonView.isUploadPhoto());
        }
    }

    /**
     * Returns the list of text to be displayed in the text list.
     */
    public List<String> getDisplayTexts() {
        // Same list object that onTextClickAt indexes into, so display order matches click
        // indexes.
        return mTexts;
    }
}
