/*
 * Sends a scanned data matrix code off for recognition and reports the outcome to the listener
 * given.
 */
package com.amazon.mShop.search.viewit.datamatrix;

public interface AuthCodeInteractor {

    void recognize(String dataMatrixCode, AuthCodeRecognitionListener listener);
}
