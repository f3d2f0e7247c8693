package com.amazon.mShop.search.viewit.barcode;

import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.pisa.product.fields.SCProductInfo;
import com.a9.pisa.search.PISASearchBarcodeResponse;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.viewit.AmazonFreshProductInfo;
import com.amazon.mShop.search.viewit.SCatalogProductInfo;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.util.ViewItUtil;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 *  Interacts with the PISA services. Use this class to launch pisa searches. If the barcode resolves to an actual barcode, a basic product lookup is executed against MShop.
 *  If the barcode resolves to a supplemental catalog,the product details are rendered against the products within PISA.
 *  Interface for barcode search. Use this class to launch pisa searches.
 */
public class PISABarcodeInteractor
    implements PISAResultSubscriber<PISASearchBarcodeResponse>, BarcodeInteractor, BasicProductInfoResultsListener
{
    private BarcodeResultsListener mBarcodeResultsListener = null;
    private BarcodePISASearcher mPISABarcodeSearcher = null;
    private BasicProductInteractor mBasicProductMShopInteractor = null;
    private String mBarcodeString;
    private String mBarcodeType;
    private String mPisaQueryId;

    /*
     * @see com.amazon.mShop.search.viewit.barcode.BarcodeInteractor()
     */
    public PISABarcodeInteractor()
    {
        // Each interactor owns its own searcher and MShop lookup. Nothing is shared between
        // instances.
        mPISABarcodeSearcher = new BarcodePISASearcher();
        mBasicProductMShopInteractor = new MShopBasicProductInteractor();
    }

    /**
     * @see BarcodeInteractor()
     */
    public void startBarcodeSearch(
        String barcodeString, String barcodeType,
        BarcodeResultsListener resultListener)
    {
        // These values are kept so that result wrappers built later can reproduce the scanned
        // output. A new search overwrites them.
        mBarcodeString = barcodeString;
        mBarcodeType = barcodeType;
        mBarcodeResultsListener = resultListener;
        mPISABarcodeSearcher.startBarcodeSearch(mBarcodeString, mBarcodeType, "mshop_android_scan", this);
    }

    public void onCompleted(final PISASearchBarcodeResponse response)
    {
        Platform.Factory.getInstance().invokeLater(new Runnable()
        {
            public void run()
            {
                processPISABarcodeResponse(response);
            }
        });
    }

    /**
     * This one method takes errors from both the PISA search and the MShop basic product lookup,
     * because both interfaces declare onError(Exception).
     */
    public void onError(final Exception theException)
    {
        Platform.Factory.getInstance().invokeLater(new Runnable()
        {
            public void run()
            {
                mBarcodeResultsListener.onError(theException);
            }
        });
    }

    /**
     * Processes search responses from PISA. Unpacks the barcode search responses into the list of basic product Info and product details(supplemental info).
     * @param pisaBarcodeResponse response from the PISA endpoint
     */
    private void processPISABarcodeResponse(PISASearchBarcodeResponse pisaBarcodeResponse)
    {
        final List<BasicProductInfo> result = pisaBarcodeResponse.getResult();
        final List<SCProductInfo> scResult = pisaBarcodeResponse.getScSearchResult();
        final List<BasicProductInfo> freshResult = pisaBarcodeResponse.getFreshSearchResult();
        // The query id is stored before branching, so every outcome, including no result, carries
        // it.
        mPisaQueryId = pisaBarcodeResponse.getQueryId();
        // Precedence is Amazon catalog, then Fresh, then supplemental catalog. Exactly one
        // listener callback is reached for each response.
        if (!Util.isEmpty(result))
        {
            processAmazonCatalogResult(result);
        }
        else if (!Util.isEmpty(freshResult))
        {
            processAmazonFreshCatalogResult(freshResult);
        }
        else if (!Util.isEmpty(scResult))
        {
            processSupplmentalCatalogResult(scResult);
        }
        else
        {
            //Report no results found
            mBarcodeResultsListener.onNoResult(mPisaQueryId);
        }
    }

    /**
     * Processes the product search results from PISA and sends them to mshop. If there are search results, sends a basic product lookup to mshop. Will trigger on
     * basic product info callback.
     * @param result list of basic product information from PISA searcher
     */
    private void processAmazonCatalogResult(List<BasicProductInfo> result)
    {
        // If every entry is null, an empty ASIN list is still sent to MShop.
        if(result != null)
        {
            final List<String> asins = new ArrayList<String>();
            for (BasicProductInfo productInfo : result)
            {
                if (productInfo != null)
                {
                    asins.add(productInfo.getAsin());
                }
            }

            // Amazon catalog matches are not delivered here. They arrive later through onSuccess
            // once MShop answers.
            mBasicProductMShopInteractor.requestBasicProductInfo(asins, this);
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

            // Built from the barcode string and type saved in startBarcodeSearch. Fresh and Amazon
            // catalog results use the same value.
            final String originalScannedOutput = ViewItUtil.makeBarcodeScannedOutput(mBarcodeString, mBarcodeType);
            final ViewItSearchResultWrapper wrapper = new ViewItSearchResultWrapper(originalScannedOutput, ViewItSearchResultWrapper.getCurrentDate(), true);
            wrapper.setSCatalogResults(viewItSCResults);
            wrapper.setVisualSearchQueryId(mPisaQueryId);
            mBarcodeResultsListener.onSupplementalCatalogResults(wrapper);
        }
    }

    /**
     * Processes the Amazon Fresh products and calls the result presenter
     * @param results The list of fresh product results returned from PISA
     */
    private void processAmazonFreshCatalogResult(List<BasicProductInfo> results)
    {
        if (results != null)
        {
            final List<AmazonFreshProductInfo> freshResults = new ArrayList<AmazonFreshProductInfo>();
            for (BasicProductInfo freshProduct : results)
            {
                if (freshProduct != null)
                {
                    freshResults.add(new AmazonFreshProductInfo(freshProduct));
                }
            }

            final String originalScannedOutput = ViewItUtil.makeBarcodeScannedOutput(mBarcodeString, mBarcodeType);
            final ViewItSearchResultWrapper wrapper = new ViewItSearchResultWrapper(originalScannedOutput, ViewItSearchResultWrapper.getCurrentDate(), true);
            wrapper.setAmazonFreshResults(freshResults);
            wrapper.setVisualSearchQueryId(mPisaQueryId);
            mBarcodeResultsListener.onAmazonFreshCatalagResults(wrapper);
        }
    }

    /**
     *  Process the Search Result and sets it and sets onto the ViewItSearchResultWrapper, which is set on the R&C result presenter
     * @param searchResults list of search results from MShop Searcher.
     */
    private void processBasicProductInfo(List<SearchResult> searchResults)
    {
        final String originalScannedOutput = ViewItUtil.makeBarcodeScannedOutput(mBarcodeString, mBarcodeType);
        final ViewItSearchResultWrapper wrapper = new ViewItSearchResultWrapper(originalScannedOutput, ViewItSearchResultWrapper.getCurrentDate(), true);
        wrapper.setSearchResults(searchResults);
        wrapper.setVisualSearchQueryId(mPisaQueryId);
        mBarcodeResultsListener.onAmazonCatalogResults(wrapper);
    }

    /**
     * Null or empty lists are still delivered as Amazon catalog results. This path has no
     * no-result branch.
     */
    @Override public void onSuccess(List<SearchResult> searchResults)
    {
        processBasicProductInfo(searchResults);
    }

    /**
     * Only the MShop lookup reports cancellation here; PISA does not.
     */
    @Override public void onCancelled()
    {
        mBarcodeResultsListener.onCancelled();
    }

}
