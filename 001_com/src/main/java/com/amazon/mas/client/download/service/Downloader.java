package com.amazon.mas.client.download.service;

/**
 * Runs the downloads of the download queue. The download service holds one, chosen for the device
 * by {@link DownloaderFactory}; each download is known by the id of its queue row.
 */
public interface Downloader {

    /**
     * @return true once the queue has been read and no download is running
     */
    boolean isIdle();

    /**
     * Starts the download of the given queue row.
     *
     * @return true if the download runs or was already running
     */
    boolean addDownloadTask(long downloadId);

    void pauseDownloadTask(long downloadId);

    void resumeDownloadTask(long downloadId);

    void cancelDownloadTask(long downloadId);

    /**
     * Stops every download at once.
     */
    void shutdownNow();

    /**
     * Called once the queue rows that were left unfinished have been handed to this downloader.
     */
    void doneInitializing();
}
