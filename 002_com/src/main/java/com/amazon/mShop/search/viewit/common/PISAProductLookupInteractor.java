/*
 * Looks up supplemental-catalog products for a list of UCSKUs through PISA and reports them to a
 * ProductLookupResultsListener. startProductLookup keeps the listener, the first UCSKU and the
 * query id, then sends a product-details request with itself as the subscriber. onCompleted keeps
 * only products whose type is SC. It wraps any that remain into a ViewItSearchResultWrapper and
 * reports onNoResult otherwise. Errors go straight to the listener.
 */
package com.amazon.mShop.search.viewit.common;

import com.a9.pisa.details.PISAProductDetailsResponse;
import com.a9.pisa.product.ProductBase;
import com.a9.pisa.product.fields.SCProductInfo;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.SCatalogProductInfo;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface to launch a PISA Product Lookup. Lookup will only be handled for supplemental catalog items.
 */
public class PISAProductLookupInteractor implements PISAResultSubscriber<PISAProductDetailsResponse>, ProductLookupInteractor
{
    private ProductLookupResultsListener mResultsListener;
    /**
     * Sends the product-details request; it is created once per interactor.
     */
    private SupplementalCatalogPISASearcher mPisaScSearcher;
    private String mUCSKU;
    private String mVsQueryId;

    public PISAProductLookupInteractor()
    {
        this.mPisaScSearcher = new SupplementalCatalogPISASearcher();
    }

    @Override public void startProductLookup(List<String> ucskus, String clickStreamOrigin, ProductLookupResultsListener resultListener, String vsQueryId)
    {
        // For a null or empty list nothing is stored or sent, and no listener callback follows.
        if (!Util.isEmpty(ucskus))
        {
            this.mResultsListener = resultListener;
            // Only the first UCSKU is kept; it becomes the suffix of the scanned-output key, even
            // when several are looked up.
            this.mUCSKU = ucskus.get(0);
            this.mPisaScSearcher.startSCProductSearch(ucskus, this);
            this.mVsQueryId = vsQueryId;
        }
    }

    @Override public void onError(Exception e)
    {
        this.mResultsListener.onError(e);
    }

    @Override public void onCompleted(PISAProductDetailsResponse result)
    {
        List<ProductBase> products = result.getProducts();

        // Sized to the full product list as an upper bound, since only SC entries are added.
        List<SCProductInfo> scResults = new ArrayList<SCProductInfo>(products.size());
        for(ProductBase info : products)
        {
            // Products of any other type are skipped; for example, three products with one SC
            // entry give a one-element list.
            if (ProductBase.ProductType.SC.equals(info.getProductType()))
            {
                // The cast relies on SC-typed products being SCProductInfo instances.
                scResults.add((SCProductInfo)info);
            }
        }

        if (!Util.isEmpty(scResults))
        {
            processSupplmentalCatalogResult(scResults);
        }
        else
        {
            //Report no results found
            mResultsListener.onNoResult();
        }
    }


    /**
     * Processes the supplemental catalog product info and adds them to the ViewItSearchResultWrapper, which is set on the R&C result presenter
     * @param scResult list of supplemental catalog information from PISA searcher.
     */
    private void processSupplmentalCatalogResult(List<SCProductInfo> scResult)
    {
        if(scResult != null)
        {
            final List<SCatalogProductInfo> viewItSCResults = new ArrayList<SCatalogProductInfo>();
            for (SCProductInfo scProductInfo : scResult)
            {
                if (scProductInfo != null)
                {
                    viewItSCResults.add(new SCatalogProductInfo(scProductInfo));
                }
            }

            // Reached if every entry was null, so no empty wrapper is ever delivered.
            if (Util.isEmpty(viewItSCResults))
            {
                mResultsListener.onNoResult();
            }
            else
            {
                // The key is the SC_IMAGE_MATCH type value followed by the first UCSKU saved in
                // startProductLookup.
                final String originalScannedOutput = ResultWrapper.ResultType.SC_IMAGE_MATCH.getTypeValue() + this.mUCSKU;

                final ViewItSearchResultWrapper wrapper = new ViewItSearchResultWrapper(originalScannedOutput, ViewItSearchResultWrapper.getCurrentDate(),
                        true);
                wrapper.setSCatalogResults(viewItSCResults);
                wrapper.setVisualSearchQueryId(mVsQueryId);
                mResultsListener.onSupplementalCatalogResults(wrapper);
            }
        }
    }
}
