/*
 * Builds and sends a PISA barcode search request. The catalogs to search are chosen from weblab
 * flags read on every call, and the response goes to the given subscriber.
 */
package com.amazon.mShop.search.viewit.barcode;

import android.content.Context;

import com.a9.pisa.search.PISASearchBarcodeRequest;
import com.a9.pisa.search.PISASearchBarcodeResponse;
import com.a9.pisa.search.ProductCatalog;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.amazon.mShop.search.viewit.PISASearcher;
import com.amazon.mShop.search.viewit.ViewItWeblabHelper;
import com.amazon.mShop.search.viewit.common.ScanItApplication;

import java.util.EnumSet;

/**
 * Extension of Base PISA Searcher Class that makes PISA Barcode search request.
 * 
 */
public class BarcodePISASearcher extends PISASearcher
{

    public void startBarcodeSearch(String barcode, String barcodeType, String clientTag,
                                   PISAResultSubscriber<PISASearchBarcodeResponse> resultSubscriber)
    {
        // Check if given barcode catalogs are in weblab
        Context appContext = ScanItApplication.getInstance().getContext();
        boolean isAmazonFreshBarcodeEnabled = ViewItWeblabHelper.isAmazonFreshBarcodeLookupEnabled(appContext);
        boolean isSupplementalCatalogBarcodeEnabled =
            ViewItWeblabHelper.isSupplementalCatalogBarcodeLookupEnabled(appContext);

        // The Amazon catalog is always included. For example, with both flags on the set is
        // {AMAZON, SC, AMAZON_FRESH}, and with only the Fresh flag on it is {AMAZON,
        // AMAZON_FRESH}.
        EnumSet<ProductCatalog> catalogEnums = EnumSet.of(ProductCatalog.AMAZON);
        if (isSupplementalCatalogBarcodeEnabled) {
            catalogEnums.add(ProductCatalog.SC);
        }
        if (isAmazonFreshBarcodeEnabled) {
            catalogEnums.add(ProductCatalog.AMAZON_FRESH);
        }

        PISASearchBarcodeRequest barcodeRequest =
            new PISASearchBarcodeRequest(barcode, catalogEnums);
        barcodeRequest.setClientTag(clientTag);
        barcodeRequest.setBarcodeType(barcodeType);

        // Returns right after handing the request to the PISA manager, and the response is
        // delivered later to resultSubscriber.
        getPISAManager().sendBarcodeSearchRequest(resultSubscriber, barcodeRequest);

    }

}
