package com.amazon.mas.client.download.service;

import android.content.Context;
import android.database.Cursor;

import com.amazon.logging.Logger;
import com.amazon.mas.client.download.query.DownloadQueueProvider;

/**
 * Reads the download queue when a downloader starts: every download that was queued, running or
 * paused when the process last stopped is handed back to the downloader; then the downloader is
 * told that the queue has been read.
 */
public class QueueReaderTask implements Runnable {

    private static final Logger LOG = Logger.getLogger(QueueReaderTask.class);

    private final Downloader downloader;
    private final Context context;

    public QueueReaderTask(final Downloader downloader, final Context context) {
        this.downloader = downloader;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            final Cursor cursor = context.getContentResolver().query(
                    DownloadQueueProvider.getDownloadContentUri(context), new String[] { "_id" },
                    "status IS NULL OR status IN (?, ?, ?)",
                    new String[] { DownloadQueueProvider.DOWNLOAD_STATES.NOT_STARTED.toString(),
                            DownloadQueueProvider.DOWNLOAD_STATES.IN_PROGRESS.toString(),
                            DownloadQueueProvider.DOWNLOAD_STATES.PAUSED.toString() },
                    "_id");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        final long downloadId = cursor.getLong(0);
                        LOG.i("Restarting queued download " + downloadId);
                        downloader.addDownloadTask(downloadId);
                    }
                } finally {
                    cursor.close();
                }
            }
        } finally {
            downloader.doneInitializing();
        }
    }
}
