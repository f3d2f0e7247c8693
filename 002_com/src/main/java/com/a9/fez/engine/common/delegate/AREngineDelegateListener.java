package com.a9.fez.engine.common.delegate;

import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.LoadingStatus;

/**
 * Told by the older AR engine of a snapshot taken and of a model's loading result.
 */
public interface AREngineDelegateListener {

    void saveSnapshot(ImageBuffer imageBuffer);

    void notifyLoadingResult(LoadingStatus status);
}
