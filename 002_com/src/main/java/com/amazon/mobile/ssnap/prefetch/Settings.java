package com.amazon.mobile.ssnap.prefetch;

/**
 * How prefetched responses are held: how much of a body is buffered ahead of its reader, and how
 * long the buffering waits for the reader when the buffer is full.
 */
class Settings {
    static final Settings DEFAULT = new Settings(EagerBufferedBody.DEFAULT_MAX_BUFFER_SIZE,
            EagerBufferedBody.DEFAULT_PIPE_BLOCKED_TIMEOUT_MS);

    final long maxBufferSize;
    final long pipeBlockedTimeoutMs;

    Settings(long maxBufferSize, long pipeBlockedTimeoutMs) {
        this.maxBufferSize = maxBufferSize;
        this.pipeBlockedTimeoutMs = pipeBlockedTimeoutMs;
    }
}
