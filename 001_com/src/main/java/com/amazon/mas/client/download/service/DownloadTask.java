/*
 * Runs one queued download as a Callable. call raises the thread's priority for user-facing
 * downloads, holds a wifi lock around download(), and always drops the priority to minimum
 * afterwards. download checks the URI, destination, parent directory, network and policy. It then
 * opens an HTTP connection and asks for a byte range when the file on disk is exactly as long as
 * the stored offset, then streams into the file while reporting progress. Outcomes reach the
 * listener through finish as SUCCEEDED, PAUSED or FAILED, and only success returns true. Builder
 * collects the row's values, and numbers that can't be parsed become 0.
 */
package com.amazon.mas.client.download.service;

import com.amazon.logging.Logger;
import com.amazon.mas.client.download.policy.DownloadPolicyProvider;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.SimpleMetric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicHttpResponse;

/**
 * Downloads one row of the download queue over HTTP into its file, continuing from the bytes
 * already downloaded when the server allows it, and reports start, headers, progress and the end
 * to its listener. Returns true if the file was downloaded whole.
 */
public class DownloadTask implements Callable<Boolean> {

    private static final Logger LOG = Logger.getLogger(DownloadTask.class);

    /**
     * sendProgress is called once per read, and one read fills at most this many bytes.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * Receives a task's events; the downloader relays them to the status updater.
     */
    public interface DownloadListener {
        void start(long downloadId);

        void headersReceived(long downloadId, HttpResponse response);

        void sendProgress(long downloadId, long cumulativeBytes, long totalBytes);

        /**
         * completionMessage carries the response ETag on success and the error value otherwise.
         * autoRestart is true for pauses caused by no network or by policy, and for pauses of a
         * task built with auto restart.
         */
        void finish(long downloadId, CompletionStatus withStatus, String completionMessage, long bytesDownloaded,
                long totalBytes, boolean autoRestart, String downloadError);

        /**
         * Acquire and release are paired around each call() by a finally block.
         */
        void acquireWifiLock(long downloadId);

        void releaseWifiLock(long downloadId);
    }

    /**
     * Tells a task whether the device has a network.
     */
    public interface NetworkStatusProvider {
        boolean isNetworkAvailable();
    }

    private final long downloadId;
    private final DownloadListener listener;
    private final NetworkStatusProvider networkStatusProvider;
    private final DownloadPolicyProvider policyProvider;
    private final MASLogger metricsLogger;
    private final String uri;
    private final String destination;
    private final String eTag;
    private final long offset;
    private final long totalBytes;
    private final boolean forUser;
    private final boolean autoRestart;

    DownloadTask(final Builder builder) {
        downloadId = builder.downloadId;
        listener = builder.listener;
        networkStatusProvider = builder.networkStatusProvider;
        policyProvider = builder.policyProvider;
        metricsLogger = builder.metricsLogger;
        uri = builder.uri;
        destination = builder.destination;
        eTag = builder.eTag;
        offset = builder.offset;
        totalBytes = builder.totalBytes;
        forUser = builder.forUser;
        autoRestart = builder.autoRestart;
    }

    @Override
    public Boolean call() {
        if (forUser) {
            // a download that the user waits for runs ahead of the background ones
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
        listener.acquireWifiLock(downloadId);
        try {
            return download();
        } finally {
            listener.releaseWifiLock(downloadId);
            // The priority is set to MIN_PRIORITY after every run, whatever it was before, so the
            // thread does not keep the raised priority for its next work.
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        }
    }

    private boolean download() {
        if (uri == null) {
            // A null URI or destination is a permanent failure, not a pause, so no restart is
            // requested.
            return fail(DownloadError.BAD_URI, offset, totalBytes);
        }
        if (destination == null) {
            return fail(DownloadError.BAD_DESTINATION, offset, totalBytes);
        }
        final File file = new File(destination);
        final File directory = file.getParentFile();
        // Creates any missing parent directories; a path with no parent skips this, and a failed
        // mkdirs fails the download.
        if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
            return fail(DownloadError.COULDNT_MKDIR, offset, totalBytes);
        }
        if (!networkStatusProvider.isNetworkAvailable()) {
            // Missing network and a policy refusal both pause with restart requested, and both
            // happen before start(), so the listener sees no start for them.
            return pause(DownloadError.NO_NETWORK, offset, totalBytes, true);
        }
        // A null policy provider allows every network.
        if (policyProvider != null && !policyProvider.mayDownload(downloadId)) {
            return pause(DownloadError.POLICY_ERROR, offset, totalBytes, true);
        }

        listener.start(downloadId);
        // Resumes only when the file on disk is exactly offset bytes long. For example, a 500-byte
        // file with an offset of 800 starts again from 0, and the file is overwritten.
        long cumulative = offset > 0 && file.length() == offset ? offset : 0;
        long total = totalBytes;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            if (cumulative > 0) {
                // For example, 800 bytes on disk gives "Range: bytes=800-"; If-Range with the
                // stored ETag asks the server for the whole file instead if that ETag no longer
                // matches.
                connection.setRequestProperty("Range", "bytes=" + cumulative + "-");
                if (eTag != null) {
                    connection.setRequestProperty("If-Range", eTag);
                }
            }
            final int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 means the server is sending the whole file, so counting restarts at 0 and
                // the file is overwritten rather than appended to.
                cumulative = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                LOG.e("Download " + downloadId + " answered HTTP " + code);
                // Any code other than 200 or 206 fails permanently; a 206 keeps the resumed count.
                return fail(DownloadError.HTTP_ERROR, cumulative, total);
            }
            listener.headersReceived(downloadId, toHttpResponse(connection, code));
            final long length = connection.getContentLengthLong();
            if (length >= 0) {
                // Content-Length counts only this response's bytes, so the resumed bytes are
                // added: 800 on disk plus 1200 sent gives 2000. With no length (-1), the stored
                // total is kept.
                total = cumulative + length;
            }

            final InputStream in = connection.getInputStream();
            // Appends when resuming and truncates otherwise; this must come after the 200 check,
            // which may have reset the count.
            final OutputStream out = new FileOutputStream(file, cumulative > 0);
            try {
                final byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // A thread interrupt is checked before each chunk is written. It pauses with
                    // no error and requests a restart only if the task was built with auto
                    // restart.
                    if (Thread.currentThread().isInterrupted()) {
                        return pause(null, cumulative, total, false);
                    }
                    out.write(buffer, 0, read);
                    cumulative += read;
                    // Progress is sent after every chunk, with no throttling here.
                    listener.sendProgress(downloadId, cumulative, total);
                }
            } finally {
                out.close();
                in.close();
            }
            // The response's ETag goes out as the completion message, or null when the server sent
            // none.
            listener.finish(downloadId, CompletionStatus.SUCCEEDED, connection.getHeaderField("ETag"), cumulative,
                    total, false, null);
            return true;
        } catch (final IOException e) {
            LOG.e("Download " + downloadId + " stopped", e);
            // An I/O failure is sorted three ways: no network pauses with restart, an interrupt
            // pauses the same way a mid-stream interrupt does, and anything else fails. The byte
            // count reported is what was written before the error.
            if (!networkStatusProvider.isNetworkAvailable()) {
                return pause(DownloadError.NO_NETWORK, cumulative, total, true);
            }
            if (Thread.currentThread().isInterrupted()) {
                return pause(null, cumulative, total, false);
            }
            return fail(DownloadError.IO_EXCEPTION, cumulative, total);
        } finally {
            if (connection != null) {
                // Runs on every exit from the try, including the returns inside it.
                connection.disconnect();
            }
        }
    }

    private static HttpResponse toHttpResponse(final HttpURLConnection connection, final int code) {
        // Only ETag, Content-Length and Content-Type are copied, and the protocol is always
        // reported as HTTP/1.1, so the listener sees no other headers.
        final HttpResponse response = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1), code, null);
        for (final String name : new String[] { "ETag", "Content-Length", "Content-Type" }) {
            final String value = connection.getHeaderField(name);
            if (value != null) {
                response.addHeader(name, value);
            }
        }
        return response;
    }

    private boolean pause(final DownloadError error, final long bytes, final long total, final boolean restart) {
        // A null error, as from an interrupt, gives a null reason and a null error message.
        final String reason = error == null ? null : error.getValue();
        // Restart is requested when the caller asks for it or when the task was built with auto
        // restart.
        listener.finish(downloadId, CompletionStatus.PAUSED, reason, bytes, total, restart || autoRestart, reason);
        return false;
    }

    private boolean fail(final DownloadError error, final long bytes, final long total) {
        if (metricsLogger != null) {
            // The counter is named "DownloadTask." plus the error value; only failures are
            // counted, not pauses.
            metricsLogger.logMetric(new SimpleMetric(DownloadTask.class.getSimpleName() + "." + error.getValue(),
                    "counter"));
        }
        // Failures never request a restart, even for a task built with auto restart.
        listener.finish(downloadId, CompletionStatus.FAILED, error.getValue(), bytes, total, false, error.getValue());
        return false;
    }

    /**
     * Builds a task from its queue row's values; {@link #update()} starts the values read from the row.
     */
    public static class Builder {
        private final long downloadId;
        private DownloadListener listener;
        private NetworkStatusProvider networkStatusProvider;
        private DownloadPolicyProvider policyProvider;
        private MASLogger metricsLogger;
        private String uri;
        private String destination;
        private String eTag;
        private long offset;
        private long totalBytes;
        private boolean forUser;
        /**
         * Read only by build(), which logs it; the task does not keep it.
         */
        private boolean silent;
        private boolean autoRestart;

        public Builder(final long downloadId) {
            this.downloadId = downloadId;
        }

        public Builder withListener(final DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNetworkStatusProvider(final NetworkStatusProvider networkStatusProvider) {
            this.networkStatusProvider = networkStatusProvider;
            return this;
        }

        public Builder withProvider(final DownloadPolicyProvider policyProvider) {
            this.policyProvider = policyProvider;
            return this;
        }

        public Builder withMetricsLogger(final MASLogger metricsLogger) {
            this.metricsLogger = metricsLogger;
            return this;
        }

        public Builder withForUser(final boolean forUser) {
            this.forUser = forUser;
            return this;
        }

        /**
         * Marks the start of the values read from the queue row.
         */
        public Builder update() {
            // Only logs and returns the same builder, so calling it or not makes no difference to
            // the task.
            LOG.v("Building download task " + downloadId + " from its queue row");
            return this;
        }

        public Builder withUri(final String uri) {
            this.uri = uri;
            return this;
        }

        public Builder withDestination(final String destination) {
            this.destination = destination;
            return this;
        }

        public Builder withTag(final String eTag) {
            this.eTag = eTag;
            return this;
        }

        public Builder withOffset(final String offset) {
            // The offset and total arrive as strings from the row; parse turns null or a
            // non-number into 0.
            this.offset = parse(offset);
            return this;
        }

        public Builder withSilent(final boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder withAutoRestart(final boolean autoRestart) {
            this.autoRestart = autoRestart;
            return this;
        }

        public Builder withTotalBytes(final String totalBytes) {
            this.totalBytes = parse(totalBytes);
            return this;
        }

        public DownloadTask build() {
            if (silent) {
                LOG.v("Download " + downloadId + " is silent");
            }
            return new DownloadTask(this);
        }

        private static long parse(final String value) {
            // For example, null, "" or "12a" give 0 and "4096" gives 4096; a negative number is
            // kept, and a negative offset never resumes because call requires an offset above 0.
            if (value == null) {
                return 0;
            }
            try {
                return Long.parseLong(value);
            } catch (final NumberFormatException e) {
                return 0;
            }
        }
    }
}
