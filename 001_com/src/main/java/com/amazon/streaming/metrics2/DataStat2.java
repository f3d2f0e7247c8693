/*
 * A DataStat whose serialize archives only SeriesTransmitted and leaves out the deprecated
 * totalTransmitted. StreamingStats2 puts one in each data slot.
 */
package com.amazon.streaming.metrics2;

import com.amazon.streaming.metrics.DataStat;
import com.amazon.streaming.serialization.DataArchive;

import java.io.IOException;

public class DataStat2 extends DataStat {

    @Override
    public void serialize(DataArchive archive) throws IOException {
        seriesTransmitted = archive.archive("SeriesTransmitted", seriesTransmitted);
    }
}
