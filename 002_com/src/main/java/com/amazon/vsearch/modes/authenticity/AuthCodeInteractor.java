package com.amazon.vsearch.modes.authenticity;

import com.amazon.mShop.search.viewit.datamatrix.AuthCodeRecognitionListener;

public interface AuthCodeInteractor {
    /**
     * @param metricSubPageType the sub page type of the mode that scanned the code, for its metrics.
     */
    void recognize(String dataMatrixCode, AuthCodeRecognitionListener listener, String metricSubPageType);
}
