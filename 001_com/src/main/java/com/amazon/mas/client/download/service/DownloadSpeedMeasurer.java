package com.amazon.mas.client.download.service;

/**
 * Measures a download's progress and speed and says when a progress broadcast is due: at the first
 * report, when the download is complete, and otherwise at most once a second.
 */
public class DownloadSpeedMeasurer {

    private static final long UPDATE_INTERVAL_MS = 1000;

    private final long totalBytes;
    private final long startTime;
    private long startBytes;
    private long lastUpdateTime = -1;
    private long bytesPerSecond;

    public DownloadSpeedMeasurer(final long startBytes, final long totalBytes) {
        this.startBytes = startBytes;
        this.totalBytes = totalBytes;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Records the bytes downloaded so far.
     *
     * @return true if a progress update should be sent now
     */
    public boolean updateProgress(final long cumulativeBytes) {
        final long now = System.currentTimeMillis();
        if (cumulativeBytes < startBytes) {
            // a download that restarted from the beginning
            startBytes = 0;
        }
        final long elapsed = now - startTime;
        if (elapsed > 0) {
            bytesPerSecond = (cumulativeBytes - startBytes) * 1000 / elapsed;
        }
        final boolean complete = totalBytes > 0 && cumulativeBytes >= totalBytes;
        if (complete || lastUpdateTime < 0 || now - lastUpdateTime >= UPDATE_INTERVAL_MS) {
            lastUpdateTime = now;
            return true;
        }
        return false;
    }

    /**
     * @return the mean speed since this measurer was made, in bytes a second
     */
    public long getBytesPerSecond() {
        return bytesPerSecond;
    }
}
