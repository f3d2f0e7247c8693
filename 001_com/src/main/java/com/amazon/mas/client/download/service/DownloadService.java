/*
 * Dispatches each start intent by its action. A request adds a queue row through the content
 * resolver and hands the new id to the downloader; resume and remove act on the downloader by id;
 * start-up only makes sure a downloader exists; every other action checks whether to stop. The
 * downloader is created lazily from the injected factory the first time an action needs it, and is
 * shut down in onDestroy. stopIfIdle stops the service when no downloader exists or when the
 * downloader reports that it is idle. Notifications copy the request's extras and categories and
 * are sent through the secure broadcast manager.
 */
package com.amazon.mas.client.download.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.download.request.DownloadAddRequest;
import com.amazon.mas.client.download.request.DownloadRemoveRequest;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.Lazy;

import javax.inject.Inject;

/**
 * The download service: it puts requested downloads in the download queue and runs them with the
 * device's {@link Downloader}, resumes and removes them, and stops once no download is left.
 * Actions ({@code com.amazon.mas.client.download.}): {@code REQUEST_DOWNLOAD} (a
 * {@link DownloadAddRequest}; broadcasts {@code DOWNLOAD_ENQUEUED}), {@code RESUME_DOWNLOAD}
 * (broadcasts {@code DOWNLOAD_RESUMED}), {@code REMOVE_DOWNLOAD} (a {@link DownloadRemoveRequest}),
 * {@code START_UP} (restarts the unfinished downloads of the queue), and {@code NO_OPERATION} and
 * the download finished actions, after which the service stops if it is idle.
 */
public class DownloadService extends Service {

    private static final Logger LOG = Logger.getLogger(DownloadService.class);

    private static final String PREFIX = "com.amazon.mas.client.download.";

    /**
     * Lazy, so the factory is built only when a downloader is first needed, not when onCreate
     * injects.
     */
    @Inject
    Lazy<DownloaderFactory> downloaderFactory;

    @Inject
    SecureBroadcastManager secureBroadcastManager;

    private Downloader downloader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come before any onStartCommand, because the handlers use the factory and
        // the broadcast manager.
        DaggerAndroid.inject(this);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // After the system kills and restarts a sticky service, it can deliver a null intent; that
        // intent is skipped.
        if (intent != null) {
            handleIntent(intent);
        }
        return START_STICKY;
    }

    void handleIntent(final Intent intent) {
        final String action = intent.getAction();
        LOG.i("Handling " + action);
        if ((PREFIX + "REQUEST_DOWNLOAD").equals(action)) {
            requestDownload(intent);
        } else if ((PREFIX + "RESUME_DOWNLOAD").equals(action)) {
            final long downloadId = intent.getLongExtra("MACS.downloadservice.downloadId", -1);
            // -1 is the default for a missing extra, so a resume without an id does nothing and
            // does not reach stopIfIdle.
            if (downloadId != -1) {
                getDownloader().resumeDownloadTask(downloadId);
                broadcast(intent, PREFIX + "DOWNLOAD_RESUMED", downloadId);
            }
        } else if ((PREFIX + "REMOVE_DOWNLOAD").equals(action)) {
            removeDownload(intent);
        } else if ((PREFIX + "START_UP").equals(action)) {
            // Only creates the downloader when none exists; a second START_UP does nothing more.
            getDownloader();
        } else {
            // NO_OPERATION and DOWNLOAD_COMPLETE, DOWNLOAD_FAILED, DOWNLOAD_PAUSED
            stopIfIdle();
        }
    }

    private void requestDownload(final Intent intent) {
        final DownloadAddRequest request;
        try {
            // fromIntent throws IllegalArgumentException for a request it can't read; the request
            // is logged and the service may stop.
            request = DownloadAddRequest.fromIntent(intent);
        } catch (final IllegalArgumentException e) {
            LOG.e("Ignoring a download request without a valid URL and location", e);
            stopIfIdle();
            return;
        }
        final ContentValues values = request.toContentValues();
        // Besides the request's own columns, the new row starts as NOT_STARTED and gets a creation
        // time.
        values.put("status", DownloadQueueProvider.DOWNLOAD_STATES.NOT_STARTED.toString());
        values.put("createTimestamp", System.currentTimeMillis());
        final Uri row = getContentResolver().insert(DownloadQueueProvider.getDownloadContentUri(this), values);
        // parseId reads the row id from the last path segment of the returned URI, and gives -1
        // when there is no segment.
        final long downloadId = ContentUris.parseId(row);
        if (downloadId < 0) {
            LOG.e("Could not add the download to the queue");
            stopIfIdle();
            return;
        }
        // The enqueued broadcast goes out before the downloader is given the task.
        broadcast(intent, PREFIX + "DOWNLOAD_ENQUEUED", downloadId);
        getDownloader().addDownloadTask(downloadId);
    }

    private void removeDownload(final Intent intent) {
        final DownloadRemoveRequest request;
        try {
            request = DownloadRemoveRequest.fromIntent(intent);
        } catch (final IllegalArgumentException e) {
            LOG.e("Ignoring a remove request without a download id", e);
            stopIfIdle();
            return;
        }
        // Uses the field rather than getDownloader(), so a remove never creates a downloader just
        // to cancel; with no downloader, no task is running.
        if (downloader != null) {
            downloader.cancelDownloadTask(request.getDownloadId());
        }
        // The queue row is deleted whether or not a task was cancelled.
        getContentResolver().delete(DownloadQueueProvider.getDownloadContentUri(this), "_id = ?",
                new String[] { String.valueOf(request.getDownloadId()) });
        stopIfIdle();
    }

    private void broadcast(final Intent request, final String action, final long downloadId) {
        final Intent notification = new Intent(action);
        if (request.getExtras() != null) {
            notification.putExtras(request.getExtras());
        }
        if (request.getCategories() != null) {
            for (final String category : request.getCategories()) {
                notification.addCategory(category);
            }
        }
        // The id is put after the copied extras, so it overwrites any id the request carried.
        // Callers can match the notification to their request by the extras and categories.
        notification.putExtra("MACS.downloadservice.downloadId", downloadId);
        secureBroadcastManager.sendBroadcast(notification);
    }

    private Downloader getDownloader() {
        if (downloader == null) {
            downloader = downloaderFactory.get().create();
        }
        return downloader;
    }

    private void stopIfIdle() {
        // With no downloader, no task was ever started by this instance, so the service stops.
        if (downloader == null || downloader.isIdle()) {
            LOG.i("No download is running; stopping");
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (downloader != null) {
            downloader.shutdownNow();
            // Clearing the field makes a later getDownloader build a fresh downloader, and stops
            // stopIfIdle from asking the one that was shut down.
            downloader = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
