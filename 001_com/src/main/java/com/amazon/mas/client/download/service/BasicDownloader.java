package com.amazon.mas.client.download.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.amazon.logging.Logger;
import com.amazon.mas.client.download.policy.DownloadPolicyProvider;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.download.query.QueryHelper;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;

import org.apache.http.HttpResponse;

/**
 * Runs download tasks on a two-thread pool and tracks each running task under the decimal string
 * of its id. It also relays task callbacks to the status updater.
 */
public class BasicDownloader implements DownloadTask.DownloadListener, DownloadTask.NetworkStatusProvider, Downloader {

    private static final Logger LOG = Logger.getLogger(BasicDownloader.class);

    private final ExecutorService downloader;
    private final Context context;
    /**
     * A plain HashMap, so every access synchronizes on the map itself. The same lock also guards
     * isReadingQueue.
     */
    private final Map<String, Future<Boolean>> runningDownloads;
    /**
     * A concurrent map because the lock methods touch it without holding the runningDownloads
     * lock.
     */
    private final Map<String, WifiManager.WifiLock> wifiLocks;
    private final DownloadStatusUpdater statusUpdater;
    private final DownloadPolicyProvider policyProvider;
    private final MASLogger metricsLogger;
    /**
     * Starts true, so isIdle stays false until doneInitializing or shutdownNow clears it.
     */
    private boolean isReadingQueue = true;

    @Inject
    public BasicDownloader(final Context context, final DownloadPolicyProvider policyProvider,
                    final DownloadStatusUpdater statusUpdater, final MASLogger metricsLogger) {
        LOG.i("new basic downloader created");
        final ProfilerScope profilerScope =
                Profiler.methodScopeStart(BasicDownloader.class, "<init>"); // SUPPRESS CHECKSTYLE
        try {
            // At most two tasks run at once. The queue reader submitted at construction holds one
            // of the two threads until it returns.
            this.downloader =
                    Executors.newFixedThreadPool(2, new MinPriorityThreadFactory(getClass().getSimpleName()));
            this.runningDownloads = new HashMap<>();
            this.wifiLocks = new ConcurrentHashMap<String, WifiManager.WifiLock>();
            this.context = context;
            this.statusUpdater = statusUpdater;
            this.policyProvider = policyProvider;
            this.metricsLogger = metricsLogger;

            // This must come last, because the submitted reader gets this instance and the
            // executor and fields have to be set first.
            startReadingQueueFromContentProvider();
        } finally {
            Profiler.scopeEnd(profilerScope);
        }
    }

    /**
     * Returns whether the service is considered to be idle. A service is idle
     * if it has finished initializing (reading the itemList from the database)
     * and there are no running downloads.
     */
    @Override
    public boolean isIdle() {
        final ProfilerScope profilerScope = Profiler.methodScopeStart(BasicDownloader.class,
                "isIdle"); // SUPPRESS CHECKSTYLE
        try {
            LOG.i("isIdle called");
            synchronized(runningDownloads) {
                boolean isIdle = (!isReadingQueue && runningDownloads.size() == 0);
                LOG.i("isIdle returning " + isIdle);
                return isIdle;
            }
        } finally {
            Profiler.scopeEnd(profilerScope);
        }
    }

    @Override
    public boolean addDownloadTask(long downloadIdLong) {
        final ProfilerScope profilerScope =
                Profiler.methodScopeStart(BasicDownloader.class,
                        "addDownloadTask"); // SUPPRESS CHECKSTYLE

        // Map keys are the decimal form of the id, for example 42 becomes "42". Every method must
        // convert the same way.
        final String downloadId = String.valueOf(downloadIdLong);

        try {
            LOG.v("Adding task with id " + downloadId);

            synchronized(runningDownloads) {
                // first see if we already have a task running for this, if so bail out and return true
                if (runningDownloads.containsKey(downloadId)) {
                    // A duplicate add counts as success, and no second task is submitted for the
                    // same id.
                    return true;
                }
                // Submit and put happen under one lock. A task that finishes at once blocks in
                // finish until its entry exists, so the remove there never runs before the put.
                Future<Boolean> receipt =
                        downloader.submit(createDownloadTask(downloadIdLong));
                runningDownloads.put(downloadId, receipt);
                return true;
            }
        } finally {
            Profiler.scopeEnd(profilerScope);
        }
    }

    @Override
    public void pauseDownloadTask(long downloadIdLong) {
        // Pausing only interrupts the task and drops its entry. Resuming builds a new task from
        // the stored row, including its offset.
        cancelDownloadTask(downloadIdLong);
    }

    @Override
    public void resumeDownloadTask(long downloadIdLong) {
        // This does nothing while the id is still tracked.
        addDownloadTask(downloadIdLong);
    }

    @Override
    public void shutdownNow() {
        final ProfilerScope profilerScope =
                Profiler.methodScopeStart(Downloader.class, "shutdownNow"); // SUPPRESS CHECKSTYLE
        try {
            // This interrupts running tasks and drops queued ones. After it, the executor rejects
            // any task submitted by addDownloadTask.
            downloader.shutdownNow();
            synchronized(runningDownloads) {
                runningDownloads.clear();
                // Cleared here too, so isIdle reports true right after a shutdown.
                isReadingQueue = false;
            }
        } finally {
            Profiler.scopeEnd(profilerScope);
        }
    }

    /**
     * Call when it has finished reading the downloadItems table
     */
    @Override
    public void doneInitializing() {
        synchronized(runningDownloads) {
            isReadingQueue = false;
        }
        // Called outside the lock, so starting the service never holds runningDownloads.
        notifyDownloadServiceInitializationComplete();
    }

    private void notifyDownloadServiceInitializationComplete() {
        // a no-op intent to the DownloadService signals that the initial queue read has finished
        Intent noop = new Intent(context, DownloadService.class);
        noop.setAction("com.amazon.mas.client.download.NO_OPERATION");
        context.startService(noop);
    }

    @Override
    public void cancelDownloadTask(long downloadIdLong) {
        final ProfilerScope profilerScope =
                Profiler.methodScopeStart(BasicDownloader.class,
                        "cancelDownloadTask"); // SUPPRESS CHECKSTYLE

        final String downloadId = String.valueOf(downloadIdLong);

        try {
            synchronized(runningDownloads) {
                // The entry is removed even if the task already finished. A queued task cancelled
                // here never starts.
                final Future<Boolean> receipt = runningDownloads.remove(downloadId);
                // a cancel returns false if the task has already completed
                // so don't even try it.
                if (null != receipt && !receipt.isDone()) {
                    final boolean result = receipt.cancel(true);
                    LOG.v("Cancelled task for id " + downloadId + " result = " + result);
                }
            }
        } finally {
            Profiler.scopeEnd(profilerScope);
        }
    }

    /**
     * Builds a task from the queue row. If no row is found, the task has only its id and is not
     * marked for the user.
     */
    public Callable<Boolean> createDownloadTask(long downloadIdLong) {
        final ProfilerScope profilerScope =
                Profiler.methodScopeStart(BasicDownloader.class,
                        "createDownloadTask"); // SUPPRESS CHECKSTYLE

        try {
            final String[] projection =
                    { "url", "fileLocation", "eTag", "bytesDownloaded", "userFlags", "status", "size" };

            String[] queryArgs = {String.valueOf(downloadIdLong)};

            // get the URL, name, etag
            final String[] cols =
                    QueryHelper.runProviderQueryForRow(context, projection, "_id = ?", queryArgs);

            final DownloadTask.Builder builder =
                    new DownloadTask.Builder(downloadIdLong).withListener(this)
                            .withNetworkStatusProvider(this)
                            .withProvider(policyProvider)
                            .withMetricsLogger(metricsLogger)
                            .withForUser(false);
            /*
             * cols fields.
             * 0 - uri string
             * 1 - local file destination (full path)
             * 2 - etag
             * 3 - offset (bytes downloaded so far)
             * 4 - userFlags (bitmask)
             * 5 - current status (so we can tell AutoStart)
             * 6 - total size
             */
            if(cols != null){
                // The task auto-restarts only when the stored status equals the PAUSED state's
                // name.
                boolean autoRestart =
                        DownloadQueueProvider.DOWNLOAD_STATES.PAUSED.toString().equals(cols[5]);
                builder.update()
                        .withUri(cols[0]).withDestination(cols[1])
                        .withTag(cols[2]).withOffset(cols[3])
                        .withForUser(UserFlagsUtils.checkForegroundFlag((cols[4])))
                        .withSilent(UserFlagsUtils.checkSilentFlag(cols[4]))
                        .withAutoRestart(autoRestart)
                        .withTotalBytes(cols[6]);
            }
            return builder.build();
        } finally {
            Profiler.scopeEnd(profilerScope);
        }
    }

    /**
     * Returns whether the download record's user flags request a Wifi lock.
     * @param downloadId the download id
     */
    boolean wifiLockRequired(String downloadId) {
        String[] projections =
                { "userFlags" };

        String[] queryArgs = {downloadId};

        // get the user flags
        final String[] cols =
                QueryHelper.runProviderQueryForRow(context, projections, "_id = ?", queryArgs);

        // check the user flags to see if we need to lock the Wifi
        int currentFlags = parseFlags(cols == null ? null : cols[0]);
        // Bit value 8 requests the lock. For example, flags 12 give 12 & 8 = 8, so true, and flags
        // 4 give false.
        return  (currentFlags & 8) != 0;
    }

    /**
     * Returns 0 for null or non-numeric text. For example, "12" gives 12 and "abc" gives 0, the
     * latter with an error logged.
     */
    int parseFlags(String sFlags) {
        int currentFlags = 0;
        if (null != sFlags) {
            try {
                currentFlags = Integer.parseInt(sFlags);
            } catch (NumberFormatException ex) {
                LOG.e("Error trying to decode user flags from database", ex);
            }
        }
        return currentFlags;
    }

    //
    // Status updater support
    //

    @Override
    public void start(long downloadIdLong) {
        statusUpdater.start(downloadIdLong);
    }

    @Override
    public void headersReceived(long downloadIdLong, HttpResponse response) {
        statusUpdater.headersReceived(downloadIdLong, response);
    }

    @Override
    public void sendProgress(long downloadIdLong, long incrementBytes, long totalBytes) {
        statusUpdater.sendProgress(downloadIdLong, incrementBytes, totalBytes);
    }

    @Override
    public void finish(long downloadIdLong, CompletionStatus withStatus, String finalEtag,
                       long bytesDownloaded, long totalBytes, boolean autoRestart, String e) {
        final ProfilerScope profilerScope =
                Profiler.methodScopeStart(BasicDownloader.class, "finish"); // SUPPRESS CHECKSTYLE

        final String downloadId = String.valueOf(downloadIdLong);

        try {
            LOG.i("downloadTaskComplete, id = " + downloadId + " withStatus = " + withStatus);
            synchronized (runningDownloads) {
                // Removed first, so isIdle and a later addDownloadTask for the same id see the
                // task as gone. An interrupted task lost its entry when it was cancelled, and
                // the entry may now be a resumed task's.
                if (!Thread.currentThread().isInterrupted()) {
                    runningDownloads.remove(downloadId);
                }
            }
            if(withStatus == CompletionStatus.FAILED) {
                LOG.v("cleanUpPartialFile for Failed Downloads");
                // Only FAILED downloads lose their partial file. Paused or interrupted ones keep
                // it for resuming from the offset.
                cleanUpPartialFile(downloadIdLong);
            }
            statusUpdater.finish(downloadIdLong, withStatus, finalEtag, bytesDownloaded, totalBytes, autoRestart,e);
            // This runs after the status update, so the final state is recorded before the
            // remaining tasks are stopped.
            if (!isNetworkAvailable()) {
                // shutdown the service here since there are no network result
                // codes to drive this for queued downloads.
                shutdownNow();
            }
            if (withStatus != CompletionStatus.SUCCEEDED) {
                // Any outcome except SUCCEEDED turns the network listener back on.
                NetworkStateListener.enable(context);
            }
            LOG.i("done with downloadTaskComplete, id = " + downloadId);
        } finally {
            Profiler.scopeEnd(profilerScope);
        }
    }

    private void cleanUpPartialFile(long downloadId) {
        Uri downloadQueueContentUri = DownloadQueueProvider.getDownloadContentUri(context);

        Cursor c = context.getContentResolver().query(downloadQueueContentUri, new String[]{"fileLocation"},
                "_id = " + downloadId, null, null);

        if (c != null) {
            try {
                // After moveToFirst, isAfterLast is true when the cursor is empty, so an empty
                // result deletes nothing.
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    String filePath = c.getString(c.getColumnIndex("fileLocation"));
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (!file.delete()) {
                            // A failed delete is only logged and does not change the finish
                            // outcome.
                            LOG.e("Unable to delete partially downloaded file during cleanUp.");
                            LOG.d(String.format("Found but was unable to delete %s", filePath));
                        }

                        LOG.d(String.format("Cleaning up partial apk for failed download: %s", filePath));
                    }
                }
            } finally {
                c.close();
            }
        }
    }

    /**
     * Checks if any access point of the device is connected, using the connectivity service.
     *
     * @return true if an access point is available, meaning we think we have network connectivity
     * or false otherwise.
     */
    @Override
    public boolean isNetworkAvailable() {
        // Stays false when there is no connectivity service or no active network.
        boolean networkAvailable = false;

        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null != connManager) {
            NetworkInfo currentNetworkInfo = connManager.getActiveNetworkInfo();
            // First check to see if any access point is connected.
            if (null != currentNetworkInfo) {
                networkAvailable = currentNetworkInfo.isConnected();
            }
        }
        return networkAvailable;
    }

    @Override
    public void acquireWifiLock(long downloadIdLong) {
        final String downloadId = String.valueOf(downloadIdLong);

        // figure out if we need a wifi lock
        if (wifiLockRequired(downloadId)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int wifiMode = WifiManager.WIFI_MODE_FULL;
            // on Honeycomb MR1 and up, use a non-power saving mode of the locker

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                wifiMode = WifiManager.WIFI_MODE_FULL_HIGH_PERF;
            }

            // The lock is tagged with the download id, and that id is also its map key. A task
            // resumed before its paused one ended takes the same counted lock, so each release
            // matches an acquire.
            WifiManager.WifiLock wifiLock = wifiLocks.containsKey(downloadId)
                    ? wifiLocks.get(downloadId) : wifiManager.createWifiLock(wifiMode, downloadId);

            wifiLock.acquire();
            // stash the lock in the map for later release
            wifiLocks.put(downloadId, wifiLock);
            LOG.d("Acquired wifi lock for download: " + downloadId);
        }
    }

    @Override
    public void releaseWifiLock(long downloadIdLong) {
        final String downloadId = String.valueOf(downloadIdLong);

        // unlock the wifi if this was held on the behalf of this download
        WifiManager.WifiLock wifiLock = wifiLocks.get(downloadId);
        // Checking isHeld makes a release without an acquire, or a second release, do nothing.
        if (null != wifiLock && wifiLock.isHeld()) {
            wifiLock.release();
            LOG.d("Released wifi lock for download: " + downloadId);
        }
    }

    //
    // End: Status updater adapter
    //

    void startReadingQueueFromContentProvider() {
        final ProfilerScope profilerScope =
                Profiler.methodScopeStart(BasicDownloader.class, // SUPPRESS CHECKSTYLE
                        "startReadingQueueFromContentProvider"); //SUPPRESS CHECKSTYLE
        try {
            LOG.i("start reading queue");
            downloader.submit(new QueueReaderTask(this, context));
            LOG.i("queue read job submitted");
        } finally {
            Profiler.scopeEnd(profilerScope);
        }
    }
}
