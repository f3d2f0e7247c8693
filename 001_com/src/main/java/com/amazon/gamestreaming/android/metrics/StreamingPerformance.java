/*
 * Collects streaming performance counters in static state and hands them out as a StreamingStats
 * snapshot. init must run first: it creates one FpsStats per FlowMetricType and one DataStats per
 * DataMetricType, indexed by ordinal, and records baseline byte counts. Producers call
 * incrementFps, incrementData, the latency updaters, readCPUUsage and readWifiBytesUsage, each
 * working under its own lock. getStats computes per-interval rates, copies everything into a
 * version-specific object and resets the per-interval values, so each call covers the span since
 * the previous one.
 */
package com.amazon.gamestreaming.android.metrics;

import android.net.TrafficStats;
import android.os.SystemClock;
import android.util.Log;

import com.amazon.streaming.metrics.DataMetricType;
import com.amazon.streaming.metrics.FlowMetricType;
import com.amazon.streaming.metrics.GeneralStats;
import com.amazon.streaming.metrics.StreamingStats;
import com.amazon.streaming.version.StatVersionFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Static class. Use init before first calls to static functions.
 */
public class StreamingPerformance {

    // Per-unit stats.
    private static FpsStats[] fpsStats;

    private static DataStats[] dataStats;

    // Wifi stats.
    private static long wifiRxBytes;

    private static long wifiTxBytes;

    /**
     * Device byte totals taken at init; later readings are reported relative to these.
     */
    private static long wifiRxBytesInit;

    private static long wifiTxBytesInit;

    // CPU Usage stats.
    private static float cpuUsage;

    /**
     * Totals from the previous /proc/stat sample, kept so readCPUUsage can measure usage over the
     * interval between calls.
     */
    private static float cpuTotal;

    private static float cpuIdle;

    // Frame latency midpoint from video flow.
    private static long videoFrameLatency;

    // Latency stats - determined from the network.
    private static long networkLatency;
    /**
     * A value of -1 means no latency reply has been accepted since the last getStats.
     */
    private static long serverProcessingTime;

    /**
     * Volatile because incrementFps sets it while holding only a per-stat lock, and getStats reads
     * it with no lock.
     */
    private static volatile long sessionStart;

    /**
     * Send time of the newest ping; replies to pings sent earlier are ignored by both latency
     * updaters.
     */
    private static long lastPingSentTime;

    private static Object m_CPULock = new Object();
    private static Object m_LatencyLock = new Object();
    private static Object m_WifiBytesLock = new Object();
    private static Object m_videoFrameLatencyLock = new Object();

    private static int appserverApiVersion;

    public static void init() {
        // Baselines are zeroed first so that readWifiBytesUsage yields absolute totals, which then
        // become the new baselines.
        wifiRxBytesInit = wifiTxBytesInit = 0;
        readWifiBytesUsage();
        wifiRxBytesInit = wifiRxBytes;
        wifiTxBytesInit = wifiTxBytes;

        wifiRxBytes = wifiTxBytes = 0;

        cpuUsage = cpuIdle = cpuTotal = 0.0f;
        // -1 marks these as not yet measured.
        videoFrameLatency = sessionStart = networkLatency = serverProcessingTime = -1;

        // Indexed by enum ordinal so that incrementFps and incrementData find their stat without a
        // map; getStats copies them into StreamingStats arrays by the same index.
        fpsStats = new FpsStats[FlowMetricType.values().length];
        for (int i = 0; i < fpsStats.length; i++) {
            fpsStats[i] = new FpsStats(FlowMetricType.values()[i].name());
        }

        dataStats = new DataStats[DataMetricType.values().length];
        for (int i = 0; i < dataStats.length; i++) {
            dataStats[i] = new DataStats(DataMetricType.values()[i].name());
        }
    }

    public static void setAppServerApiVersion(int version) {
        appserverApiVersion = version;
    }

    /**
     * Computes frames per second since intervalStart, then starts a new interval. Example: 45
     * frames over 1500 ms gives 45 / 1.5 = 30. When delta is 0, last keeps its previous value. If
     * no frame has ever arrived, currentCount is 0, so last stays 0.
     */
    private static void calculateStat(long currTimeInMillis, FpsStats myStat) {
        long delta = currTimeInMillis - myStat.intervalStart;
        if (delta != 0) {
            myStat.last = myStat.currentCount / (delta / 1000.0f);
        }
        myStat.intervalStart = currTimeInMillis;
        myStat.currentCount = 0;
    }

    public static StreamingStats getStats() {
        // The object type depends on the API version set through setAppServerApiVersion; only a
        // StreamingStats gets filled, and any other type yields null.
        GeneralStats generalStats = StatVersionFactory.getServerCompatibleObject(appserverApiVersion);

        StreamingStats returnValue;

        if (!(generalStats instanceof StreamingStats)) {
            Log.w("StreamingPerformance",
                  "SCL is not yet compatible with this type of Metrics object");
            returnValue = null;
        } else {
            returnValue = (StreamingStats) generalStats;

            long currTimeInMillis = SystemClock.elapsedRealtime();
            for (int i = 0; i < fpsStats.length; i++) {
                // Holding the same lock as incrementFps keeps a frame from being counted in two
                // intervals.
                synchronized (fpsStats[i].lock) {
                    calculateStat(currTimeInMillis, fpsStats[i]);

                    fpsStats[i].get(returnValue.fpsStats[i]);
                }
            }
            for (int i = 0; i < dataStats.length; i++) {
                synchronized (dataStats[i].lock) {
                    dataStats[i].get(returnValue.dataStats[i]);

                    // Byte counts are per call: they are reset after copying so the next snapshot
                    // holds only new traffic.
                    dataStats[i].current = 0;
                }
            }

            // CPU Usage
            synchronized (m_CPULock) {
                returnValue.cpuUsage = cpuUsage;
            }

            // Video Frame Latency (most recent)
            synchronized (m_videoFrameLatencyLock) {
                returnValue.videoFrameRequestLatency = videoFrameLatency;
                // Cleared after reading so a stale latency is not reported again.
                videoFrameLatency = -1;
            }

            // Wifi Stats
            synchronized (m_WifiBytesLock) {
                returnValue.wifiStats.rxBytes = wifiRxBytes;
                returnValue.wifiStats.txBytes = wifiTxBytes;
            }

            // Latency Stats
            synchronized (m_LatencyLock) {
                returnValue.networkLatency = networkLatency;
                returnValue.serverProcessingTime = serverProcessingTime;
                networkLatency = serverProcessingTime = -1;
            }

            // Elapsed Time
            returnValue.elapsedTime = currTimeInMillis - sessionStart;
        }

        return returnValue;
    }

    /**
     * Call this when a new ping goes out so that replies to older pings no longer overwrite the
     * latency values.
     */
    public static void resetLastLatencySentTime(long time) {
        lastPingSentTime = time;
    }

    public static void updateRtmpFrameLatency(long pingSendTime, long frameLatencyMidpoint) {

        // Only latencies for pings sent at or after the last recorded ping are kept.

        if (pingSendTime >= lastPingSentTime) {
            synchronized (m_videoFrameLatencyLock) {
                // Only the latest accepted midpoint is kept; getStats reads it once and then
                // resets it to -1.
                videoFrameLatency = frameLatencyMidpoint;
            }
        }
    }

    public static void incrementData(DataMetricType id, long bytesTransferred) {
        // Throws a NullPointerException if init has not run, since dataStats is still null.
        DataStats myStat = dataStats[id.ordinal()];
        synchronized (myStat.lock) {
            myStat.current += bytesTransferred;
        }
    }

    public static void incrementFps(FlowMetricType id) {
        FpsStats myStat = fpsStats[id.ordinal()];
        synchronized (myStat.lock) {
            // The first frame after init starts this stat's rate interval and, if no earlier frame
            // has done so, the session clock as well.
            if (myStat.intervalStart == -1) {
                myStat.intervalStart = SystemClock.elapsedRealtime();
            }
            if (sessionStart == -1) {
                sessionStart = SystemClock.elapsedRealtime();
            }
            myStat.currentCount++;
            myStat.totalCount++;
        }
    }

    public static void updateLatency(long pingSendTime, long network, long server) {

        // Only latencies for pings sent at or after the last recorded ping are kept.

        if (pingSendTime >= lastPingSentTime) {
            synchronized (m_LatencyLock) {
                networkLatency = network;
                serverProcessingTime = server;
            }
        }
    }

    public static void readWifiBytesUsage() {
        synchronized (m_WifiBytesLock) {
            // TrafficStats totals count bytes on all network interfaces since boot; subtracting
            // the init baselines gives the traffic since init.
            wifiRxBytes = TrafficStats.getTotalRxBytes() - wifiRxBytesInit;
            wifiTxBytes = TrafficStats.getTotalTxBytes() - wifiTxBytesInit;
        }
    }

    /**
     * Reads the aggregate cpu line of /proc/stat and computes the busy percentage since the
     * previous call.
     */
    public static void readCPUUsage() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    "/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();

            // The aggregate line starts with "cpu" followed by two spaces, so toks[1] is empty;
            // toks[2] to toks[4] are user, nice and system time, and toks[5] is idle time.
            String[] toks = load.split(" ");

            long currTotal = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[4]);
            long currIdle = Long.parseLong(toks[5]);

            synchronized (m_CPULock) {
                // Example: previous total 1000 and idle 4000, now 1300 and 4100, gives 300 * 100 /
                // (300 + 100) = 75 percent. On the first call the baselines are zero, so the
                // result covers the time since boot.
                cpuUsage = (currTotal - cpuTotal) * 100.0f
                        / (currTotal - cpuTotal + currIdle - cpuIdle);
                cpuTotal = currTotal;
                cpuIdle = currIdle;
            }
        } catch (IOException ex) {
            Log.e("StreamingPerformance", "Exception reading /proc/stat: " + ex.toString());
        }
    }
}
