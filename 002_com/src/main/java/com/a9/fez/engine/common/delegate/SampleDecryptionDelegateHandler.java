package com.a9.fez.engine.common.delegate;

import com.a9.vs.mobile.library.impl.jni.SampleDecryptionDelegate;

/**
 * What the native video codec asks to decrypt each sample: hands it on to the decoder's listener.
 */
public class SampleDecryptionDelegateHandler extends SampleDecryptionDelegate {

    private SampleDecryptionDelegateListener mListener;

    public void setSampleDecryptionDelegateListener(SampleDecryptionDelegateListener listener) {
        mListener = listener;
    }

    @Override
    public void decryptSample(byte[] sample) {
        if (mListener != null) {
            mListener.decryptSample(sample);
        }
    }
}
