/*
 * Requests purchase recommendations based on recent scans and shows them in a dialog.
 * showProductRecommendations collects the first ASIN of each result scanned in the last seven days
 * and hands them, with the session and account ids, to MShopProductRecommendationsInteractor. A
 * non-empty response arrives in onSuccess, which keeps the product list and query id and opens the
 * list dialog with this presenter as its event listener. Item clicks then read those stored values
 * to open the detail page and log the selection. The no-result and error callbacks show nothing.
 */
package com.amazon.mShop.search.viewit.recommendations;

import android.content.Context;

import com.a9.pisa.product.fields.BasicProductInfo;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.search.viewit.ProductControllerView;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.dialog.DialogView;
import com.amazon.mShop.search.viewit.metrics.DetailPageRefMarker;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.util.ProductDetailsUtil;
import com.amazon.mShop.search.viewit.weblab.ViewItNativeWeblabHelper;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Exposes product recommendations related services
 */

public class ProductRecommendationsPresenter
        implements ProductListEventListener, ProductRecommendationsResult {
    private Context mContext;
    private ProductRecommendationsInteractor mProductRecommendationsInteractor;
    private DialogView mDialogView;
    private MetricsLogger mMetricsLogger;
    private ScanItCommonView mScanItCommonView;
    private ProductControllerView mProductControllerView;
    /**
     * Set only by onSuccess; onProductListItemClick indexes into it, so clicks are expected only
     * after a dialog was shown.
     */
    private List<BasicProductInfo> mRecommendationProductList;
    private String mQueryId;

    public ProductRecommendationsPresenter(Context context, DialogView dialogView,
            ScanItCommonView scanItCommonView, ProductControllerView productControllerView) {
        mContext = context;
        mProductRecommendationsInteractor = new MShopProductRecommendationsInteractor();
        mDialogView = dialogView;
        mMetricsLogger = MetricsLogger.getInstance();
        mScanItCommonView = scanItCommonView;
        mProductControllerView = productControllerView;
    }

    /**
     * Show shopping trip recommendation dialog for the current shopping session
     * Retain asin history in the last 7 days
     * @param resultWrapperList wrapper list containing the list of recognition results to
     * recommend from
     */
    public void showProductRecommendations(List<ViewItSearchResultWrapper> resultWrapperList) {
        String sessionId = ScanItApplication.getInstance().getSessionId();
        String directedId = SSOUtil.getCurrentAccount(mContext);// associate directedId
        // Stays null when the wrapper list is null or empty; the interactor then leaves the scan
        // history out of the request, as it also does for an empty list.
        List<String> asins = null;

        if (!Util.isEmpty(resultWrapperList)) {
            asins = new ArrayList<>();
            for (ViewItSearchResultWrapper searchResultWrapper : resultWrapperList) {
                // Wrappers with no scanned date are skipped entirely.
                if (searchResultWrapper.getScannedDate() != null) {
                    // 604800000 ms is 7 × 86,400,000, so todayDate holds the moment seven days
                    // before now; a scan at exactly that moment is not after it and is skipped.
                    Date todayDate = new Date(System.currentTimeMillis() - 604800000L);
                    if (!searchResultWrapper.getScannedDate().after(todayDate)
                            || (Util.isEmpty(searchResultWrapper.getSearchResults()))) {
                        continue;
                    }
                    // Only the first search result of each wrapper contributes an ASIN; the cast
                    // assumes that element is a SearchResult.
                    asins.add(((SearchResult) searchResultWrapper.getSearchResults().get(0))
                            .getBasicProduct().getAsin());
                }
            }
        }
        mProductRecommendationsInteractor.requestProductRecommendations(
                sessionId, directedId, asins, this);
    }

    @Override
    public void onSuccess(List<BasicProductInfo> productInfoList, String queryId) {
        mRecommendationProductList = productInfoList;
        mMetricsLogger.logPurchaseRecommendationDisplayedToClickstream(queryId);
        mMetricsLogger.logASINPurchaseRecDisplayed();
        // Stored so that later click logging can tie the selection to this response's query id.
        mQueryId = queryId;
        mDialogView.showProductListDialog(productInfoList, this, mScanItCommonView.isUploadPhoto());
        mMetricsLogger.logStopTimerForTimeToFirstRecommendation();
        ViewItNativeWeblabHelper.recordWonkaExperimentTrigger();
    }

    @Override
    public void onError() {
        // no op
    }

    @Override
    public void onNoResult() {
        // no op
    }

    @Override
    public void onProductListItemClick(int index) {
        BasicProductInfo productInfo = mRecommendationProductList.get(index);
        // The click-stream tag appends the index to the recommendation ref marker, so index 2
        // yields that marker name followed by "2".
        mProductControllerView.forwardToActivity(ProductDetailsUtil.
                getProductControllerForAsin(mContext, productInfo.getAsin(),
                new ClickStreamTag(DetailPageRefMarker.RECOMMENDATION.getMetricName() + index)));
        mMetricsLogger.logASINPurchaseRecItemClicked(index);
        mMetricsLogger.logPurchaseRecommendationSelectedToClickstream(mQueryId,
                String.valueOf(index));
    }

    @Override
    public void onDismiss() {
        mMetricsLogger.logASINPurchaseRecDismissed();
    }
}
