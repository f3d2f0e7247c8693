/*
 * Rate figures for one FlowMetricType, exchanged with a DataArchive one field at a time. Each
 * field is set from what archive() returns. The deprecated fields are still archived here, while
 * FlowStat2 leaves them out.
 */
package com.amazon.streaming.metrics;

import com.amazon.streaming.serialization.DataArchive;
import com.amazon.streaming.serialization.SerializableData;

import java.io.IOException;

public class FlowStat implements SerializableData {
    @Deprecated
    public float max = 0.f;
    @Deprecated
    public float min = 0.f;
    public float last = 0.f;
    @Deprecated
    public float average = 0.f;
    public long totalCount = 0;
    @Deprecated
    public long processingTime = 0;

    @Override
    public void serialize(DataArchive archive) throws IOException {
        max = archive.archive("Max", max);
        min = archive.archive("Min", min);
        last = archive.archive("Last", last);
        average = archive.archive("Average", average);
        // The archive key TotalFrames differs from the field name. Renaming the field keeps the
        // archived format, but changing the key changes it.
        totalCount = archive.archive("TotalFrames", totalCount);
        processingTime = archive.archive("ProcessingTime", processingTime);
    }
}
