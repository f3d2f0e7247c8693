package com.amazon.video.editing.listener;

/**
 * Told how an editing job, named by its processing id, goes.
 */
public interface VideoProcessorListener {

    void onStarted(String processingId);

    /**
     * @param progress from 0 to 1
     */
    void onProgress(String processingId, float progress);

    void onCompleted(String processingId, String outputFileUri);

    void onCanceled(String processingId, String outputFileUri);

    /**
     * @param outputFileUri the file written so far, or "" when none was made
     */
    void onError(String processingId, String outputFileUri, Throwable error);
}
