package com.amazon.mobile.ssnap.prefetch;

import com.amazon.platform.util.Log;
import com.google.common.io.Closeables;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Pipe;
import okio.Sink;
import okio.Source;

/**
 * An eagerly buffered response body. Internally uses a fixed-sized buffer.
 *
 * <p>To trigger the eager buffer call {@link #startBuffering()}. No eager changes will be made to
 * the original response body until this method is called.
 *
 * <p>The original body is closed by {@link #startBuffering()} once the copy has finished or failed.
 */
class EagerBufferedBody extends ResponseBody {
    /** Maximum buffer size by default */
    static final long DEFAULT_MAX_BUFFER_SIZE = 2 * 1024 * 1024; // 2MB

    /** Maximum pipe blocked time in ms by default */
    static final long DEFAULT_PIPE_BLOCKED_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(1); // 1 Minute

    /**
     * Tag for log messages written by this class.
     */
    private static final String TAG = EagerBufferedBody.class.getSimpleName();

    /** Maximum chunk of data that we copy from the original body to the Pipe before flushing. */
    private static final int MAX_CHUNK_SIZE_BETWEEN_FLUSHES = 8 * 1024; // 8KB

    /** The original response body. */
    @Nonnull
    private final ResponseBody mOriginalBody;

    /** Fixed-sized pipe. */
    @Nonnull private final Pipe mPipe;

    /** A forwarding source that propagates buffering errors to the caller. */
    @Nonnull private final FailableForwardingSource mForwardingSource;

    /** A buffered source for caller consumption. */
    @Nonnull private final BufferedSource mBufferedSource;

    /**
     * Create a new EagerBufferedBody.
     *
     * @param originalBody The response body to be buffered.
     * @param settings Settings to configure the buffer.
     */
    EagerBufferedBody(@Nonnull ResponseBody originalBody, @Nonnull Settings settings) {
        mOriginalBody = originalBody;
        // The pipe holds at most maxBufferSize bytes. Once that much is unread, writes from
        // startBuffering block until the reader drains it or the sink timeout expires.
        mPipe = createPipe(settings);
        mForwardingSource = new FailableForwardingSource(mPipe.source());
        // The same buffered source is handed to every caller. Reads go through the forwarding
        // source, so a buffering failure surfaces on the reader side.
        mBufferedSource = Okio.buffer(mForwardingSource);
    }

    @Override
    @Nullable
    public MediaType contentType() {
        return mOriginalBody.contentType();
    }

    @Override
    public long contentLength() {
        return mOriginalBody.contentLength();
    }

    /**
     * @return The buffered body source.
     *     <p>The <code>close</code> method of the returned buffered source does not close the
     *     original response body; that is done by {@link #startBuffering()}.
     */
    @Override
    public BufferedSource source() {
        return mBufferedSource;
    }

    /**
     * Creates the pipe with the provided settings.
     *
     * @param settings Settings for the buffer.
     * @return The pipe.
     */
    @Nonnull
    private static Pipe createPipe(@Nonnull Settings settings) {
        Pipe pipe = new Pipe(settings.maxBufferSize);
        // Limits how long one blocked write may wait for the reader. When the limit passes, okio
        // throws an InterruptedIOException, which startBuffering treats like any other copy
        // failure.
        pipe.sink().timeout().timeout(settings.pipeBlockedTimeoutMs, TimeUnit.MILLISECONDS);
        return pipe;
    }

    /**
     * Start buffering. Should be invoked by a background thread.
     *
     * <p>Errors while copying are logged and handed to readers of the buffered source.
     *
     * @throws IOException Thrown if closing the pipe sink fails.
     */
    void startBuffering() throws IOException {
        Source source = mOriginalBody.source();
        Sink sink = mPipe.sink();
        try {
            Buffer buffer = new Buffer();
            long read;
            // Each pass moves at most 8KB. A result of -1 means the original body is exhausted.
            while ((read = source.read(buffer, MAX_CHUNK_SIZE_BETWEEN_FLUSHES)) != -1) {
                // This may block while the pipe is full. A timeout here is caught below and stored
                // as the read error.
                sink.write(buffer, read);
                // Flush so the reader side gets the chunk right away.
                sink.flush();
            }
        } catch (IOException ex) {
            // The error is recorded before the finally block closes the sink. A reader woken by
            // that close therefore already sees it.
            Log.e(TAG, "Failed to buffer body", ex);
            // Readers of the buffered source will get this error on their next read.
            mForwardingSource.error = ex;
        } finally {
            // Close the original body and the sink; the reader side is left to the caller.
            Closeables.close(mOriginalBody, true);
            // Closing the sink on both success and failure lets readers reach end of stream
            // instead of waiting forever.
            sink.close();
        }
    }

    /** Send buffering errors to the caller */
    private static class FailableForwardingSource extends ForwardingSource {
        /** Contains the error that occurred when buffering or null if no error happened. */
        private volatile IOException error = null;

        FailableForwardingSource(@Nonnull Source source) {
            super(source);
        }

        @Override
        public long read(@Nonnull Buffer sink, long byteCount) throws IOException {
            // The delegate read comes first. A reader blocked there wakes once the sink closes,
            // and only then can it see an error set during copying.
            long read = delegate().read(sink, byteCount);
            if (error != null) {
                // Fail the read even if some bytes were available.
                throw error;
            }
            return read;
        }
    }
}
