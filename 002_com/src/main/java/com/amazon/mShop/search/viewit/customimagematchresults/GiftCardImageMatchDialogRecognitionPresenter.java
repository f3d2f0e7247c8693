package com.amazon.mShop.search.viewit.customimagematchresults;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.search.viewit.ProductControllerView;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.metrics.RefMarker;
import com.amazon.mShop.search.viewit.util.ProductDetailsUtil;
import com.amazon.mShop.search.viewit.weblab.ViewItNativeWeblabHelper;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;

import java.util.List;

/**
 * Presenter for the gift card custom image match dialog box.
 *
 */
public class GiftCardImageMatchDialogRecognitionPresenter implements GiftCardImageMatchDialogListener {

    private static final String TAG = GiftCardImageMatchDialogRecognitionPresenter.class.getSimpleName();

    /**
     * Click stream tag attached to the detail page opened from the shop option.
     */
    private static final ClickStreamTag GC_IM_CLICKSTREAM_TAG = new ClickStreamTag("gc_im_dp");

    /**
     * The list of gift card asins for which we want to enable this feature.
     */
    private static final String[] GIFT_CARD_ASIN_ARRAY = {
        "B004Q7CK7Y", "B004Q7CK9W", "B004Q7CKBK", "B005DHN2KK", "B005DHN5P2", "B005DHN89U", "B005ESMFJ2", "B005ESMGZU",
        "B005ESMJ02", "B005ESMJCU", "B005ESMK1K", "B005ESMMKE", "B005FGQH7E", "B005FGQI2I", "B005FGQIL4", "B005ISQ62U",
        "B005J04340", "B007EE5G1I", "B007EE5IZM", "B007EE5MZS", "B007EE5SEI", "B007EE5UOG", "B007EE5X48", "B007RFEL42",
        "B0080IR4MQ", "B0083V8ZJG", "B0091JKFG0", "B0091JKP2E", "B0091JKU5Q", "B0091JKY0M", "B0091JL23K", "B00CHQ6F9A",
        "B00CHQ71BQ", "B00CHQ7ESQ", "B00CHQ7YXG", "B00CHQ8ETO", "B00CHQ8LBK", "B00CHQKBU4", "B00CHQKIDE", "B00CHQKNAW",
        "B00IT0NO10", "B00JDQJVF2", "B00JDQKELW", "B00JDQKUE8", "B00JDQLAW4", "B00JDQLYAC", "B00N47FWXQ", "B00UXLIUM6",
        "B00X0CFERE", "B00X0IJP4G", "B00X0IKXM4", "B00X0IOHFI", "B00X0JXTHE", "B00X4REZV6", "B00X4RIB70", "B00X4SHPFS",
        "B0143HEC6I", "B0143HEE3O", "B014S1KPFQ", "B014S24B28", "B014S2HMRO", "B0153R37XQ", "B016CICYXO", "B016J1LDNQ",
        "B016J1LFX4", "B017CX84K0", "B017CX8OM8", "BT00CTOY20", "BT00CTP2GM", "BT00CTP4CE", "BT00CTP6GS", "BT00CTP8P2",
        "B0160LI6OE"
    };

    private Context mContext;
    private SearchResult mSearchResult;

    private ProductControllerView mProductControllerView;
    private ScanItCommonView mScanItCommonView;
    private MetricsLogger mMetricsLogger;

    /**
     * If there are results matching any of the gift card ASINs in the input list, returns the
     * corresponding SearchResult. For results matching a possible gift card ASIN we treat it as a
     * potential gift card custom image match.
     *
     * @param imageMatchedSearchResults   A {List} of {SearchResult}.
     * @return                            The gift card {SearchResult} matching any of the input list
     */
    public static SearchResult fetchGiftCardCustomImageMatchResultIfEnabledForASIN(List<SearchResult> imageMatchedSearchResults) {
        try {
            // The outer loop runs over the ASIN list, so when several results match, the order of
            // this list decides which one wins, not the order of the results.
            for (String gcasin : GIFT_CARD_ASIN_ARRAY) {
                for (SearchResult result : imageMatchedSearchResults) {
                    // The comparison ignores case. If a result has a null product or ASIN, it
                    // throws. The catch below then ends the whole search with null, even if a
                    // later result would have matched.
                    if (result.getBasicProduct().getAsin().equalsIgnoreCase(gcasin)) {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, including a null input list, is logged and treated the same as no
            // match.
            Log.e(TAG, "Error", e);
        }
        // Null means no result matched any listed ASIN.
        return null;
    }

    public GiftCardImageMatchDialogRecognitionPresenter(
            Context context,
            ScanItCommonView scanItCommonView,
            SearchResult searchResult,
            ProductControllerView productControllerView) {
        this.mContext = context;
        mMetricsLogger = MetricsLogger.getInstance();

        this.mSearchResult = searchResult;
        mScanItCommonView = scanItCommonView;
        this.mProductControllerView = productControllerView;
    }

    /**
     * Shows the dialog with this presenter as its listener, then records the trigger and display
     * metrics. vsQueryId is used only for the click stream log.
     */
    public void showGiftCardImageMatchDialog(String vsQueryId) {
        mScanItCommonView.showGiftCardImageMatchDialog(this);
        ViewItNativeWeblabHelper.recordGiftCardIMTrigger();
        mMetricsLogger.logGCImageMatchDisplayed();
        mMetricsLogger.logGiftCardIMSuccessToClickStream(vsQueryId);
    }

    @Override
    public void onShopClicked() {
        //Navigate to Product Detail Page
        mProductControllerView.forwardToActivity(ProductDetailsUtil.getProductControllerFromResult(this.mContext,
                this.mSearchResult, GC_IM_CLICKSTREAM_TAG));
        mMetricsLogger.logGCImageMatchDetailPageClicked();
    }

    @Override
    public void onAddToCartClicked() {
        //Add to Cart clicked, Navigate to gift card website
        mScanItCommonView.openWebView("https://www.amazon.com/gc/redeem", RefMarker.GC_IM_DETAIL_PAGE.getMetricName(), 0);
        mMetricsLogger.logGCImageMatchAddToCartClicked();
    }

    @Override
    public void onUserDismiss() {
        //Nothing to do on dismiss.
    }
}
