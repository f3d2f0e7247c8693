package com.a9.fez.engine.common.delegate;

import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.LoadingStatus;

/**
 * What the older AR engine calls back: hands its snapshots and loading results on to the screen's
 * listener, when one is set.
 */
public class AREngineDelegateHandler implements AREngineDelegateListener {

    private AREngineDelegateListener mListener;

    public void setAREngineDelegateListener(AREngineDelegateListener listener) {
        mListener = listener;
    }

    @Override
    public void saveSnapshot(ImageBuffer imageBuffer) {
        if (mListener != null) {
            mListener.saveSnapshot(imageBuffer);
        }
    }

    @Override
    public void notifyLoadingResult(LoadingStatus status) {
        if (mListener != null) {
            mListener.notifyLoadingResult(status);
        }
    }
}
