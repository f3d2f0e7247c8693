package com.amazon.mShop.search.viewit.barcode;

/**
 * Interactor class for Barcode scan request.
 */
public interface BarcodeInteractor
{
    /**
     * Perform barcode search. The result will be sent back to the given listener.
     *
     * @param barcodeString Barcode value
     * @param barcodeType Barcode type, <code>null</code> if type is not known
     * @param barcodeResultsListener Call back listener to be called when barcode search result is available
     */
    void startBarcodeSearch(String barcodeString, String barcodeType, BarcodeResultsListener barcodeResultsListener);
}
