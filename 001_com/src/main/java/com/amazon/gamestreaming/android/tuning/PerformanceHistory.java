package com.amazon.gamestreaming.android.tuning;

import android.os.SystemClock;

/**
 * Simple class for storing a bunch of variables related to a contiguous set of performance tunings e.g. 30-32 fps
 * This is used to examine local historical tendencies in performance and make decisions like "there's no way
 * I want to increase FPS, it keeps lowering it!"
 *
 */
public class PerformanceHistory {

    //Value (FPS/bitrate) around which to sort data points. e.g. if this is 30 with bucket size 3, data points will correspond to 30-32 fps
    public int val;
    //Width of the bucket this value covers
    public int bucketSize;
    //Average difference experience from switching to this value (compared to just before)
    public float avgDiffIn;
    //Average difference experienced when leaving this value (compared to as soon as new value)
    public float avgDiffOut;
    //Running average of the measured difference while at this value
    public float avgDiff;

    //When was the most recent diff added
    public long timeSinceChange;

    /**
     * avgDiffIn, avgDiffOut and avgDiff start at 0. timeSinceChange starts at creation time.
     */
    public PerformanceHistory(int val, int bucketSize)
    {
        this.val = val;
        this.bucketSize = bucketSize;
        this.timeSinceChange = SystemClock.elapsedRealtime();
    }


    @Override
    public String toString()
    {
        // Tab-separated one-line dump of every field.
        return ("Val: " + val +
                "\tBucketSize: " + bucketSize +
                "\tavgDiffIn: " + avgDiffIn +
                "\tavgDiffOut: " + avgDiffOut +
                "\tavgDiff: " + avgDiff +
                "\ttimeSinceChange: " + timeSinceChange
        );
    }
}
