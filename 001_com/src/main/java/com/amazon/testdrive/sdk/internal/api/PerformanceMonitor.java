package com.amazon.testdrive.sdk.internal.api;

import com.amazon.streaming.metrics.StreamingStats;

/**
 * Streaming stats are fed in through updatePerformance, and listeners added with addListener are
 * told the outcome. The implementation decides which callback fires and the thresholds behind
 * acceptable, unacceptable and publish performance. Only onPublishPerformance is called without a
 * time argument.
 */
public interface PerformanceMonitor {

    /**
     * Observer pattern listener interface. Implement this to listen for
     * performance updates.
     *
     * @see PerformanceMonitor#addListener(PerformanceListener)
     *
     */
    public interface PerformanceListener {
        /**
         * Called if user's network performance is acceptable for streaming.
         *
         * @param trendingScore Trending score
         * @param time_ms       Milliseconds
         * @see {@link PerformanceMonitor#updatePerformance(StreamingStats, long)}
         */
        public void onAcceptablePerformance(int trendingScore, long time_ms);

        /**
         * Called if user's network performance is NOT acceptable for streaming.
         *
         * @param trendingScore Trending score
         * @param time_ms       Milliseconds
         * @see {@link PerformanceMonitor#updatePerformance(StreamingStats, long)}
         */
        public void onUnacceptablePerformance(int trendingScore, long time_ms);


        /**
          * Called if user's network performance is not likely to trigger uplink limiting.
          * The client may now publish uplink frames.
          *
          * @param trendingScore Trending score
          * @see {@link PerformanceMonitor#updatePerformance(StreamingStats, long)}
          */
        public void onPublishPerformance(int trendingScore);
    }

    /**
     * Add a listener that will be notified when there's new performance
     * numbers. For example, newly acceptable performance.
     *
     * @param listener user-specified {@link PerformanceListener}
     */
    void addListener(PerformanceListener listener);

    /**
     * Update the performance stats of this monitor.
     *
     * @param stats     {@link StreamingStats} object that might include
     *                  stats we are interested in
     * @param timeMs    Milliseconds
     */
    void updatePerformance(StreamingStats stats, long timeMs);
}
