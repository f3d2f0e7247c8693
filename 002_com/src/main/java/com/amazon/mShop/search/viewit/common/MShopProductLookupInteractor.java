/*
 * Looks up ASINs through the mShop basic products interactor and turns the answer into
 * ProductLookupResultsListener callbacks. startProductLookup records the listener, the
 * scanned-output string and the query id, then starts the request with itself as the callback. A
 * non-empty result list is wrapped in a ViewItSearchResultWrapper; a null or empty one becomes
 * onNoResult. Error and cancel are forwarded unchanged.
 */
package com.amazon.mShop.search.viewit.common;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.customclientfields.RefmarkerClientField;
import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.barcode.BasicProductInfoResultsListener;
import com.amazon.mShop.search.viewit.barcode.BasicProductInteractor;
import com.amazon.mShop.search.viewit.barcode.MShopBasicProductInteractor;
import com.amazon.mShop.search.viewit.util.ViewItUtil;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;

import java.util.List;

/**
 * Product lookup against MShop
 */
public class MShopProductLookupInteractor implements BasicProductInfoResultsListener, ProductLookupInteractor
{

    private BasicProductInteractor mBasicProductMShopInteractor;
    private ProductLookupResultsListener mResultsListener;
    private String mOriginalScannedOutput;
    private String mVsQueryId;

    public MShopProductLookupInteractor()
    {
        this.mBasicProductMShopInteractor = new MShopBasicProductInteractor();
    }

    @Override public void startProductLookup(List<String> asins, String clickStreamOrigin, ProductLookupResultsListener resultListener, String vsQueryId)
    {
        // Builds the scanned-output key from the IMAGE result type value followed by the ASIN
        // series string; it is later put into the result wrapper.
        this.mOriginalScannedOutput = ResultWrapper.ResultType.IMAGE.getTypeValue() + ViewItUtil.getSeriesAsinString(asins);

        // The refmarker is logged only when a click-stream origin is given; null or empty skips
        // it.
        if(!Util.isEmpty(clickStreamOrigin))
        {
            RefmarkerClientField.logServiceMethodNameAndRefmarker("basic_products_v32", ClickStreamTag.createFullClickstreamTag(clickStreamOrigin));
        }

        this.mResultsListener = resultListener;
        this.mBasicProductMShopInteractor.requestBasicProductInfo(asins, this);
        // Copied into the wrapper in onSuccess, so it must be set before a success callback is
        // handled.
        this.mVsQueryId = vsQueryId;
    }

    @Override public void onSuccess(List<SearchResult> searchResults)
    {
        // Util.isEmpty covers both null and an empty list, and both are reported as no result.
        if (!Util.isEmpty(searchResults))
        {
            ViewItSearchResultWrapper resultWrapper = new ViewItSearchResultWrapper(this.mOriginalScannedOutput,
                    ViewItSearchResultWrapper.getCurrentDate(), true);
            resultWrapper.setSearchResults(searchResults);
            resultWrapper.setVisualSearchQueryId(mVsQueryId);
            mResultsListener.onAmazonCatalogResults(resultWrapper);
        }
        else
        {
            onNoResult();
        }
    }

    @Override public void onError(Exception e)
    {
        this.mResultsListener.onError(e);
    }

    @Override public void onCancelled()
    {
        this.mResultsListener.onCancelled();
    }

    public void onNoResult()
    {
        this.mResultsListener.onNoResult();
    }
}
