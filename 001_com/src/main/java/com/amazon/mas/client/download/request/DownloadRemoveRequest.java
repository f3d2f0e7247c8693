package com.amazon.mas.client.download.request;

import android.content.Context;
import android.content.Intent;

import com.amazon.mas.client.download.service.DownloadService;

import java.io.Serializable;

/**
 * A request to stop a download and drop it from the download queue, for example once its file has
 * been handed to the installer.
 */
public class DownloadRemoveRequest implements Serializable {

    private final long downloadId;

    private DownloadRemoveRequest(final long downloadId) {
        this.downloadId = downloadId;
    }

    public long getDownloadId() {
        return downloadId;
    }

    /**
     * Reads the download id ({@code MACS.downloadservice.downloadId}) of an intent.
     *
     * @throws IllegalArgumentException if the intent carries no download id
     */
    public static DownloadRemoveRequest fromIntent(final Intent intent) {
        final long downloadId = intent.getLongExtra("MACS.downloadservice.downloadId", -1);
        if (downloadId == -1) {
            throw new IllegalArgumentException("A download id is required.");
        }
        return new DownloadRemoveRequest(downloadId);
    }

    /**
     * @return the request as an intent to the download service
     */
    public Intent toIntent(final Context context) {
        final Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.amazon.mas.client.download.REMOVE_DOWNLOAD");
        intent.putExtra("MACS.downloadservice.downloadId", downloadId);
        return intent;
    }
}
