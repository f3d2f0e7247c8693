/*
 * A StreamingStats whose flow and data entries are FlowStat2 and DataStat2, so the nested objects
 * archive only their non-deprecated keys. Its serialize also leaves out FreeMemory and moves both
 * latency keys ahead of Wifi.
 */
package com.amazon.streaming.metrics2;

import com.amazon.streaming.metrics.DataMetricType;
import com.amazon.streaming.metrics.FlowMetricType;
import com.amazon.streaming.metrics.StreamingStats;
import com.amazon.streaming.metrics.WifiStat;
import com.amazon.streaming.serialization.DataArchive;

import java.io.IOException;

public class StreamingStats2 extends StreamingStats {

    public StreamingStats2()
    {
        // The base constructor has already filled these arrays with base-class objects, and this
        // loop replaces them.
        for(int i = 0; i < fpsStats.length; ++i) {
            fpsStats[i] = new FlowStat2();
        }
        for(int i = 0; i < dataStats.length; i++) {
            dataStats[i] = new DataStat2();
        }
    }

    @Override
    public void serialize(DataArchive archive) throws IOException {
        elapsedTime = archive.archive("ElapsedTime", elapsedTime);
        cpuUsage = archive.archive("CpuUsage", cpuUsage);
        videoFrameRequestLatency = archive.archive("VideoFrameRequestLatency", videoFrameRequestLatency);
        networkLatency = archive.archive("NetworkLatency", networkLatency);
        serverProcessingTime = archive.archive("ServerProcessingLatency", serverProcessingTime);
        wifiStats = (WifiStat) archive.archive("Wifi", wifiStats);
        for(int i = 0; i < fpsStats.length; ++i) {
            // The cast requires the archive to return a FlowStat2. A plain FlowStat here would
            // throw ClassCastException.
            fpsStats[ i ] = (FlowStat2) archive.archive(FlowMetricType.values()[i].name(), fpsStats[ i ]);
        }
        for(int i = 0; i < dataStats.length; i++) {
            dataStats[i] = (DataStat2) archive.archive(DataMetricType.values()[i].name(), dataStats[i]);
        }
    }
}
