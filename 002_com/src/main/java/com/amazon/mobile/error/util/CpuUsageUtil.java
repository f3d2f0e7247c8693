/*
 * Measures this process's CPU load as a percentage string and caches it in shared static fields. A
 * refresh records a CPU-time and uptime baseline, has a one-thread scheduler sample again 500 ms
 * later, and blocks the caller until that sample returns. Any failure yields
 * CPU_USAGE_DEFAULT_VALUE.
 */
package com.amazon.mobile.error.util;

import android.os.SystemClock;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@SuppressFBWarnings(
        value = "REC_CATCH_EXCEPTION"
)
public final class CpuUsageUtil {

    /**
     * Returned when sampling fails. The first call always refreshes because lastGetCpuUsageTime
     * starts at 0.
     */
    final static String CPU_USAGE_DEFAULT_VALUE = "-1";
    private static String lastCpuUsage = CPU_USAGE_DEFAULT_VALUE;
    private static long lastGetCpuUsageTime = 0;

    // Min time interval of 2 CPU usage checks.
    private static final long CACHE_TTL = 1000;

    /**
     * Get the CPU usage of this app as a percentage, refreshed at most once per {@link #CACHE_TTL}.
     *
     * @return <tt>CpuUsage</tt> in string format, or "-1" if it cannot be measured
     */
    public static String getCachedCpuUsage() {
        long currentTime = System.currentTimeMillis();
        // This compares wall-clock millis, and a refresh makes the call block for about the 500 ms
        // sampling delay.
        if (currentTime - lastGetCpuUsageTime > CACHE_TTL) {
            lastCpuUsage = getCpuUsage();
            lastGetCpuUsageTime = currentTime;
        }
        return lastCpuUsage;
    }

    private static String getCpuUsage() {
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

        // have a delay of 0.5 second to get the CPU data
        final ScheduledFuture<String> scheduledFuture =
                scheduler.schedule(
                        new CpuUsageCalculator(),
                        500,
                        TimeUnit.MILLISECONDS
                );

        String result = CPU_USAGE_DEFAULT_VALUE;
        try {
            result = scheduledFuture.get();
        } catch (Exception e) {
            result = CPU_USAGE_DEFAULT_VALUE;
            // do nothing when exception happens
        } finally {
            // A new scheduler is made on each refresh, and shutting it down here lets its worker
            // thread end whether get succeeded or threw.
            scheduler.shutdown();
        }

        return result;
    }

    private static class CpuUsageCalculator implements Callable<String> {
        private final long lastRecordCpuTime;
        private final long lastRecordSystemUptimeMillis;

        /**
         * The baseline is taken here, on the caller's thread, when the task is built before
         * scheduling.
         */
        public CpuUsageCalculator() {
            lastRecordCpuTime = android.os.Process.getElapsedCpuTime();
            lastRecordSystemUptimeMillis = android.os.SystemClock.uptimeMillis();
        }

        @Override
        public String call() {
            long nowCpuTime = android.os.Process.getElapsedCpuTime();
            long nowSystemUptimeMillis = android.os.SystemClock.uptimeMillis();

            // Gives CPU milliseconds per 100 uptime milliseconds. For example, 167 ms of CPU over
            // 501 ms of uptime gives 16700 / 501 ≈ 33.333.
            double result = ((double) (nowCpuTime - lastRecordCpuTime) * 100) / (nowSystemUptimeMillis - lastRecordSystemUptimeMillis);

            // Rounds half up to two places, so 33.333 becomes "33.33". A non-finite result makes
            // the BigDecimal constructor throw, which getCpuUsage turns into "-1".
            return new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }
    }
}
