package com.amazon.gamestreaming.android.metrics;

import com.amazon.streaming.metrics.DataStat;

/**
 * Class for keeping track of data stats - interval is implied by the outer
 * class.. either a stat is requested or a data point is added.
 */
public class DataStats {
    /**
     * current counts bytes since the last getStats and is updated under lock.
     */
    public String name;
    public Object lock = new Object();
    public long current = 0;

    public DataStats(String name) {
        this.name = name;
    }

    /**
     * Copies only. StreamingPerformance resets current afterwards under the same lock.
     */
    public void get(DataStat stat) {
        stat.seriesTransmitted = current;
    }
}
