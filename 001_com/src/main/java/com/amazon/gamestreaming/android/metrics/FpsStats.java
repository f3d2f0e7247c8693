package com.amazon.gamestreaming.android.metrics;

import com.amazon.streaming.metrics.FlowStat;

/**
 * Class for keeping track of FPS stats - interval is implied by the outer
 * class.. either a stat is requested or a frame is added.
 */
public class FpsStats {
    public String name = null;
    public Object lock = new Object();
    public float currentCount = 0;
    public long totalCount = 0;
    public float last = 0;
    /**
     * -1 until the first frame is counted. last is the frames per second of the previous interval.
     */
    public long intervalStart = -1;

    public FpsStats(String name) {
        this.name = name;
    }

    public void get(FlowStat stat) {
        stat.last = last;
        stat.totalCount = totalCount;
    }
}
