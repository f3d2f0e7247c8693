package com.amazon.mShop.search.viewit.aitl.interactor;

/**
 * Callback to be used to update the UI depending on whether a submission to AITL was successful.
 *
 */
public interface OnRequestPostedListener {

    /**
     *  Called when the submission to AITL was accepted.
     *  @param requestId RequestID that is used by AITL to identify the request.
     */
    void onRequestSuccess(String requestId);

    /**
     * Called when the submission to AITL failed.
     */
    void onRequestFailed();

}
