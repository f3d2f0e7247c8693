package com.amazon.mShop.search.viewit.ui;

import com.a9.cameralibrary.util.FileUtils;

/**
 * Lets outside code capture frames and start, pause or resume the engine through the view.
 */
public interface FSEView {
    /**
     * Captures a frame and hands the result to the given callback.
     *
     * @param callback A callback to be executed on the captured frame through the WriteImageTaskListener.
     */
    void takePicture(FileUtils.WriteImageTask.WriteImageTaskListener callback);

    /**
     * Called to let the view know the engine is ready to be fed images.
     */
    void onEngineReady();

    /**
     * Called to let the view know the engine can be paused.
     */
    void manuallyPauseEngine();

    /**
     * Called to let the view know the engine can be resumed.
     */
    void manuallyResumeEngine();

}
