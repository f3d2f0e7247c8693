package com.a9.fez.ui.progressbar;

/**
 * The screen that shows the progress of a model download, told by
 * {@link com.a9.fez.helpers.FileDownloadUtil} as the download starts, moves on, ends or fails.
 */
public interface LoadingView {

    void onStartLoading();

    /**
     * @param progress the share of the download done, in percent
     */
    void onUpdateLoading(float progress);

    void onPostDownload();

    void onErrorLoading();

    /**
     * @return how many of the progress bar's ten steps are shown
     */
    int getProgressBarIndex();
}
