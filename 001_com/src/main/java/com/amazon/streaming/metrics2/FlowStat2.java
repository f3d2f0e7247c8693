/*
 * A FlowStat that archives only Last and TotalFrames and skips every deprecated field.
 * StreamingStats2 puts one in each flow slot.
 */
package com.amazon.streaming.metrics2;

import com.amazon.streaming.metrics.FlowStat;
import com.amazon.streaming.serialization.DataArchive;

import java.io.IOException;

public class FlowStat2 extends FlowStat {

    @Override
    public void serialize(DataArchive archive) throws IOException {
        last = archive.archive("Last", last);
        totalCount = archive.archive("TotalFrames", totalCount);
    }
}
