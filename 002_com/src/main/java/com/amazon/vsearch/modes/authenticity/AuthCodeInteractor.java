package com.amazon.vsearch.modes.authenticity;

import com.amazon.mShop.search.viewit.datamatrix.AuthCodeRecognitionListener;

public interface AuthCodeInteractor {
    void recognize(String dataMatrixCode, AuthCodeRecognitionListener listener);
}
