/*
 * Byte counts sent and received, archived under TxBytes and RxBytes. StreamingStats nests them
 * under its Wifi key.
 */
package com.amazon.streaming.metrics;

import com.amazon.streaming.serialization.DataArchive;
import com.amazon.streaming.serialization.SerializableData;

import java.io.IOException;

public class WifiStat implements SerializableData{
    public long txBytes;
    public long rxBytes;

    @Override
    public void serialize(DataArchive archive) throws IOException {
        txBytes = archive.archive("TxBytes", txBytes);
        rxBytes = archive.archive("RxBytes", rxBytes);
    }
}
