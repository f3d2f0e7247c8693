/*
 * Receives the failure landing page's close, retry, search and upload actions.
 */
package com.amazon.vsearch.failure.failurelanding;

public interface FLPListener {
    void onFLPClose();
    void onFLPTryAgain();
    void onFLPTypeYourSearch();
    void onFLPUploadPhoto();
}
