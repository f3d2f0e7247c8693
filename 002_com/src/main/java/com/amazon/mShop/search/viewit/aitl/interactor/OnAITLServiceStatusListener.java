package com.amazon.mShop.search.viewit.aitl.interactor;

/**
 * Callback to be used to update the UI depending on whether the AITL service is available.
 *
 */
public interface OnAITLServiceStatusListener {

    /**
     * Called when the AITL service is ready to accept new requests.
     */
    void onServiceReady();

    /**
     * Called when the AITL service is not ready to accept new requests, including when the status
     * request itself fails.
     */
    void onServiceNotReady();

}
