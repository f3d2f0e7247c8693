package com.amazon.avod.media.downloadservice.internal;

import com.amazon.avod.media.TimeSpan;
import com.amazon.avod.media.downloadservice.DownloadRequest;
import com.amazon.avod.media.downloadservice.DownloadStatistics;
import com.amazon.avod.media.downloadservice.exceptions.NetworkIOException;
import com.amazon.avod.media.downloadservice.exceptions.NetworkResponseException;
import com.amazon.avod.media.downloadservice.exceptions.NoDataConnectionException;
import com.amazon.avod.media.framework.error.MediaException;
import com.amazon.avod.media.framework.executors.TimeoutTask;
import com.amazon.avod.media.framework.memory.GrowableBuffer;
import com.amazon.avod.media.framework.resources.ResourcePool;
import com.amazon.avod.network.DataConnection;
import com.amazon.avod.util.DLog;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.io.Closeables;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Timeout callable used to execute download requests synchronously on a background thread. Streams the file from the network and persists the payload via the request's save callback. After
 * {@see #call()} has run, the {@see DownloadCompletedListener} is notified of completion.
 * 
 *         A note on memory management: this class uses a shared {@see ResourcePool} which all {@see DownloadCallable}s will draw {@see GrowableBuffer} objects from. These buffers are growable in order to
 *         accommodate payloads of different sizes. They do not shrink in memory footprint after being resized to fit larger payloads.
 */
/* package */class DownloadCallable implements TimeoutTask.TimeoutCallable<Void> {

    /**
     * Convenience wrapper around {@see HttpURLConnection} which applies the configured user agent and timeouts.
     */
    /* package */static class ConnectionOpener {

        private final String mUserAgent;
        private final int mConnectTimeoutMillis;
        private final int mReadTimeoutMillis;

        /**
         * Obtains the singleton instance of {@see ConnectionOpener} for this JVM instance.
         *
         * @return the singleton {@see ConnectionOpener}.
         */
        public static ConnectionOpener getInstance() {
            // The Holder idiom builds the instance on the first call, once per JVM, from
            // DownloadServiceConfig.INSTANCE as it is at that moment. Later config changes do not
            // reach this opener.
            return Holder.INSTANCE;
        }

        private ConnectionOpener(final DownloadServiceConfig config) {
            mUserAgent = config.getHttpUserAgent();
            mConnectTimeoutMillis = config.getHttpConnectionTimeoutMilliseconds();
            mReadTimeoutMillis = config.getHttpSocketTimeoutMilliseconds();
        }

        /**
         * Creates a new {@see HttpURLConnection} to the provided URL.
         *
         * @param url the desired URL with which to connect. Must not be null or malformed.
         * @return a new HTTP connection. The connection's timeout parameters will be initialized from the config flags of this class.
         * @throws java.io.IOException on I/O error.
         */
        public HttpURLConnection openConnection(final String url) throws IOException {
            // A malformed URL throws MalformedURLException, which is an IOException. call()
            // therefore rethrows it as a NetworkIOException, like any other network failure.
            final URL urlObject = new URL(url);
            // openConnection does not contact the server yet. The user agent and timeouts must be
            // set before getResponseCode sends the request. The cast only holds for http and https
            // URLs.
            final HttpURLConnection urlConnection = (HttpURLConnection)urlObject.openConnection();
            urlConnection.setRequestProperty("User-Agent", mUserAgent);
            urlConnection.setConnectTimeout(mConnectTimeoutMillis);
            urlConnection.setReadTimeout(mReadTimeoutMillis);
            return urlConnection;
        }

        /**
         * Class initialisation runs on first access, so creation is lazy and happens once without
         * explicit locking.
         */
        private static final class Holder {
            private static final ConnectionOpener INSTANCE = new ConnectionOpener(DownloadServiceConfig.INSTANCE);
        }
    }

    private final ConnectionOpener mConnectionOpener;
    private final DataConnection mDataConnection;
    private final DownloadCompletedListener mCompletedListener;
    private final DownloadRequest mDownloadRequest;
    private final DownloadServiceConfig mConfig;
    private final DownloadStatistics.DownloadStatisticsBuilder mStatisticsBuilder;
    private final ResourcePool<GrowableBuffer> mBufferPool;
    private volatile boolean mIsCancelled = false;

    /**
     * Constructor.
     *
     * @param dataConnection the {@see DataConnection} used to validate connectivity. Calls will be made to hasDataConnection before each attempt to execute a network request.
     * @param completedListener the {@see DownloadCompletedListener} notified upon completion. Must not be null.
     * @param downloadRequest the {@see DownloadRequest} whose URL will be downloaded and saved. Must not be null.
     * @param config the {@see DownloadServiceConfig} for the download service instance. Must not be null.
     * @param bufferPool the {@see ResourcePool} of {@see GrowableBuffer}s from which this class draws the internal byte arrays into which it copies downloaded bytes before saving them. Buffers are
     *            returned to the pool after use. Must not be null.
     * @throws NullPointerException if any parameter is null.
     */
    public DownloadCallable(final DataConnection dataConnection, final DownloadCompletedListener completedListener,
            final DownloadRequest downloadRequest, final DownloadServiceConfig config,
            final ResourcePool<GrowableBuffer> bufferPool) {
        this(ConnectionOpener.getInstance(),
                dataConnection,
                completedListener,
                downloadRequest,
                config,
                DownloadStatistics.newBuilder(),
                bufferPool);
    }

    /**
     * Package-private constructor.
     *
     * @param connectionOpener the {@see ConnectionOpener} used to open new {@see HttpURLConnection}s. Must not be null.
     * @param dataConnection the {@see DataConnection} used to validate connectivity. Calls will be made to hasDataConnection before each attempt to execute a network request.
     * @param completedListener the {@see DownloadCompletedListener} notified upon completion. Must not be null.
     * @param downloadRequest the {@see DownloadRequest} whose URL will be downloaded and saved. Must not be null.
     * @param config the {@see DownloadServiceConfig} for the download service instance. Must not be null.
     * @param statisticsBuilder the {@see DownloadStatistics.DownloadStatisticsBuilder} used to accumulate statistics on axis important to metrics. Must not be null.
     * @param bufferPool the {@see ResourcePool} of {@see GrowableBuffer}s from which this class draws the internal byte arrays into which it copies downloaded bytes before saving them. Buffers are
     *            returned to the pool after use. Must not be null.
     * @throws NullPointerException if any parameter is null.
     */
    /* package */DownloadCallable(final ConnectionOpener connectionOpener,
            final DataConnection dataConnection,
            final DownloadCompletedListener completedListener,
            final DownloadRequest downloadRequest,
            final DownloadServiceConfig config,
            final DownloadStatistics.DownloadStatisticsBuilder statisticsBuilder,
            final ResourcePool<GrowableBuffer> bufferPool) {
        mConnectionOpener = Preconditions.checkNotNull(connectionOpener, "connectionOpener");
        mDataConnection = Preconditions.checkNotNull(dataConnection, "dataConnection");
        mCompletedListener = Preconditions.checkNotNull(completedListener, "listner");
        mDownloadRequest = Preconditions.checkNotNull(downloadRequest, "request");
        mConfig = Preconditions.checkNotNull(config, "config");
        mStatisticsBuilder = Preconditions.checkNotNull(statisticsBuilder, "statisticsBuilder");
        mBufferPool = Preconditions.checkNotNull(bufferPool, "bufferPool");
    }

    @Override
    public TimeSpan getTimeout() {
        // A request without its own timeout falls back to TimeSpan.MAX_VALUE.
        return Objects.firstNonNull(mDownloadRequest.getTimeout(), TimeSpan.MAX_VALUE);
    }

    @Override
    public void onCancel() {
        // Checked while reading the stream and before pinging the diagnostic server.
        mIsCancelled = true;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void postRun() {
        // The statistics contain whatever was recorded before the task ended, including partial
        // byte counts logged by readFully on failure.
        mCompletedListener.onDownloadComplete(mDownloadRequest, mStatisticsBuilder.build());
    }

    /**
     * {@inheritDoc}
     * 
     * @throws NetworkIOException if an I/O exception occurs during the download.
     * @throws NetworkResponseException if the download fails to provide a valid response, or if the endpoint provides a non-200 response code.
     * @throws MediaException on decoding error.
     */
    @Override
    public Void call()
            throws NetworkIOException, NetworkResponseException, MediaException, NoDataConnectionException {
        // Started before the connectivity check and connection setup, so the header time covers
        // opening the connection too. The same stopwatch is later reset to time the read and the
        // save separately.
        final Stopwatch stopwatch = Stopwatch.createStarted();

        HttpURLConnection urlConnection = null;

        GrowableBuffer downloadBuffer = null;
        InputStream is = null;

        try {
            if (!mDataConnection.hasDataConnection()) {
                throw new NoDataConnectionException("Data connection unavailable");
            }

            final String downloadRequestUrl = mDownloadRequest.getUrl();
            urlConnection = mConnectionOpener.openConnection(downloadRequestUrl);
            // This call sends the request and blocks until headers arrive or the configured
            // timeouts expire.
            final int responseCode = urlConnection.getResponseCode();
            stopwatch.stop();
            // Recorded before the status check, so a non-200 response still contributes its header
            // time.
            mStatisticsBuilder.onHeadersReceived(stopwatch.elapsed(TimeUnit.MILLISECONDS));
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new NetworkResponseException(String.format("HttpGet failed for url: %s with response code %d",
                                                                 downloadRequestUrl,
                                                                 responseCode));
            }

            // getContentLength returns -1 when the length is unknown, so the value is clamped to 0
            // before it reaches ensureCapacity. With 0, readFully grows the buffer by doubling as
            // data arrives.
            final int entityLength = Math.max(urlConnection.getContentLength(),0);
            // This buffer comes from a shared pool and must go back on every path, including
            // exceptions. The finally block handles that.
            downloadBuffer = mBufferPool.requestResource();
            // Attempt to grow the resource before reading in order to optimize reading.
            downloadBuffer.ensureCapacity(entityLength);

            is = urlConnection.getInputStream();
            final long bytesRead = readFully(is, downloadBuffer, stopwatch, mStatisticsBuilder);

            stopwatch.reset().start();
            // Only the first bytesRead bytes are payload. The array may be larger and still hold
            // bytes from an earlier pooled use. The array returns to the pool in finally, so the
            // save callback must not keep a reference to it.
            mDownloadRequest.getSaveCallback().save(downloadBuffer.getBuffer(),
                                                    (int) bytesRead);
            stopwatch.stop();
            mStatisticsBuilder.onBytesSaved(bytesRead, stopwatch.elapsed(TimeUnit.MILLISECONDS));

        } catch (final IOException iox) {
            // Optionally pings a diagnostic server, then rethrows as a NetworkIOException.
            fail(iox);
        } finally {
            // Cleanup runs whether or not the save succeeded: stream first, then the pooled
            // buffer, then the connection.
            Closeables.closeQuietly(is);

            if (downloadBuffer != null) {
                mBufferPool.releaseResource(downloadBuffer);
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            // The stopwatch is still running if an exception escaped between a start and its stop,
            // for example from the save callback.
            if (stopwatch.isRunning()) {
                stopwatch.stop();
            }
        }

        return null;
    }
    
    /**
     * Always ends by throwing, and the original exception is kept as the cause. If the IOException
     * has no message, the class name is used instead.
     */
    private void fail(final IOException iox) throws NetworkIOException {
        final String errorMessage = (iox.getMessage() != null)
                ? iox.getMessage()
                : iox.getClass().getSimpleName();
        // Skipped after cancellation, because the IOException then comes from readFully's cancel
        // check, not from the network. The ping only feeds a log line, and its own failure is
        // swallowed, so the download error is always the one thrown.
        if (!mIsCancelled && mConfig.shouldPingServerAfterDownloadFailure()) {
            final String downloadRequestUrl = mDownloadRequest.getUrl();
            final String pingUrl = mConfig.getPingUrl();
            HttpURLConnection pingConnection = null;

            try {
                pingConnection = mConnectionOpener.openConnection(pingUrl);
                final int responseCode = pingConnection.getResponseCode();

                DLog.warnf("Download failed for url %s, executing HttpGet request for  %s   responseCode: %d",
                           downloadRequestUrl,
                           pingUrl,
                           responseCode);
            } catch (final IOException e) {
                DLog.warnf("Failed to execute HttpGet request for %s (added to diagnose download timeouts),  ErrorMessage : %s",
                           pingUrl,
                           e.getMessage());
            } finally {
                if (pingConnection != null) {
                    pingConnection.disconnect();
                }
            }
        }
        
        throw new NetworkIOException(errorMessage, iox);
    }

    /**
     * Reads the entire contents of an input stream into the provided download buffer.
     *
     * @param is the input stream from which to read. Must not be null.
     * @param downloadBuffer the download buffer to accumulate bytes from the input stream. If the capacity is insufficient to contain the entire contents of the input stream, the internal array will be
     *            resized until sufficient capacity can hold the stream. Must not be null.
     * @param stopwatch a stopwatch to measure the elapsed download time. Must not be null.
     * @param statisticsBuilder the {@see DownloadStatistics.DownloadStatisticsBuilder} used to capture download statistics. Must not be null.
     * @return the number of bytes read into the buffer's internal array.
     * @throws java.io.IOException on I/O error or if the download was cancelled.
     */
    private long readFully(final InputStream is,
            final GrowableBuffer downloadBuffer,
            final Stopwatch stopwatch,
            final DownloadStatistics.DownloadStatisticsBuilder statisticsBuilder) throws IOException {
        byte[] buffer = downloadBuffer.getBuffer();
        int bytesRead = 0;
        int bytesReadThisIteration = 0;

        stopwatch.reset().start();
        // The loop ends only when read returns -1. The first pass adds 0.
        while (bytesReadThisIteration != -1) {
            bytesRead += bytesReadThisIteration;

            try {
                // Grow when full, because a read with length 0 returns 0 and would never report
                // end of stream. Example: with capacity 1000 and a 1000-byte body, the array
                // doubles to 2000 once so the next read can return -1.
                if (bytesRead >= buffer.length) {
                    downloadBuffer.doubleSize();
                    buffer = downloadBuffer.getBuffer();
                }

                // Cancellation is seen only between reads. A read that is blocked waits until the
                // socket read timeout expires.
                if (mIsCancelled) {
                    throw new IOException("Cancelled while reading from stream!");
                }

                bytesReadThisIteration = is.read(buffer, bytesRead, buffer.length - bytesRead);
            } catch (final Throwable e) {
                stopwatch.stop();
                statisticsBuilder.onBytesDownloaded(bytesRead, stopwatch.elapsed(TimeUnit.MILLISECONDS));
                throw e;
            }
        }

        stopwatch.stop();
        statisticsBuilder.onBytesDownloaded(bytesRead, stopwatch.elapsed(TimeUnit.MILLISECONDS));
        return bytesRead;
    }
}
