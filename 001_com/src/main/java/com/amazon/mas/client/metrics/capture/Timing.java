package com.amazon.mas.client.metrics.capture;

/**
 * This is a container class for a timing value.
 */
public class Timing {
    /**
     * Duration is held in milliseconds as an int, and getDuration returns it unchanged.
     */
    private int durationMillis;
    private int count;

    /**
     * @return the duration
     */
    public int getDuration() {
        return durationMillis;
    }

    /**
     * @return the count
     */
    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "[durationMillis=" + durationMillis + ",count=" + count + "]";
    }
}
