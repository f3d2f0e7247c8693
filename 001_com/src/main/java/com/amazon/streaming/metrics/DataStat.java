/*
 * Counts transmitted data for one DataMetricType. serialize replaces each field with the value
 * that archive() returns for its key, and totalTransmitted is still archived even though it is
 * deprecated.
 */
package com.amazon.streaming.metrics;

import com.amazon.streaming.serialization.DataArchive;
import com.amazon.streaming.serialization.SerializableData;

import java.io.IOException;

public class DataStat implements SerializableData {
    @Deprecated
    public long totalTransmitted = 0;
    public long seriesTransmitted = 0;

    @Override
    public void serialize(DataArchive archive) throws IOException {
        totalTransmitted = archive.archive("TotalTransmitted", totalTransmitted);
        seriesTransmitted = archive.archive("SeriesTransmitted", seriesTransmitted);
    }
}
