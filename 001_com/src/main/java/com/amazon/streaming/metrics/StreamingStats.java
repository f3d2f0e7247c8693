/*
 * A snapshot of streaming statistics, holding one FlowStat per FlowMetricType and one DataStat per
 * DataMetricType beside scalar figures and a nested WifiStat. serialize passes every field through
 * the archive in a fixed key order.
 */
package com.amazon.streaming.metrics;

import com.amazon.streaming.serialization.DataArchive;

import java.io.IOException;

public class StreamingStats extends GeneralStats {
    public long elapsedTime = 0L;
    public float cpuUsage = 0.f;
    public float videoFrameRequestLatency = 0.f;
    @Deprecated
    public long freeMemory = 0;
    public WifiStat wifiStats = new WifiStat();
    /**
     * The constructor fills each slot, so every entry holds an object before serialize hands it to
     * the archive.
     */
    public FlowStat [] fpsStats = new FlowStat[ FlowMetricType.values().length ];
    public DataStat [] dataStats;
    public long networkLatency;
    public long serverProcessingTime;

    public StreamingStats()
    {
        for(int i = 0; i < fpsStats.length; ++i) {
            fpsStats[i] = new FlowStat();
        }
        dataStats = new DataStat[DataMetricType.values().length];
        for(int i = 0; i < dataStats.length; i++) {
            dataStats[i] = new DataStat();
        }
    }

    @Override
    public void serialize(DataArchive archive) throws IOException {
        elapsedTime = archive.archive("ElapsedTime", elapsedTime);
        cpuUsage = archive.archive("CpuUsage", cpuUsage);
        videoFrameRequestLatency = archive.archive("VideoFrameRequestLatency", videoFrameRequestLatency);
        freeMemory = archive.archive("FreeMemory", freeMemory);
        // The object that comes back replaces the field and is cast, so the archive must return a
        // WifiStat.
        wifiStats = (WifiStat) archive.archive("Wifi", wifiStats);
        for(int i = 0; i < fpsStats.length; ++i) {
            // The key is the enum constant's name, so fpsStats[1] is archived as FPS_RENDER.
            // Reordering the enum changes which slot each key fills.
            fpsStats[ i ] = (FlowStat) archive.archive(FlowMetricType.values()[i].name(), fpsStats[ i ]);
        }
        for(int i = 0; i < dataStats.length; i++) {
            dataStats[i] = (DataStat) archive.archive(DataMetricType.values()[i].name(), dataStats[i]);
        }
        networkLatency = archive.archive("NetworkLatency", networkLatency);
        // The field serverProcessingTime is archived under the key ServerProcessingLatency.
        serverProcessingTime = archive.archive("ServerProcessingLatency", serverProcessingTime);
    }
}
