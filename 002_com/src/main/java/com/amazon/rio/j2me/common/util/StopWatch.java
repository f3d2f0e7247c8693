package com.amazon.rio.j2me.common.util;

/**
 * This class is used to keep track of the running time of a section of code.
 *
 * It provides multiple start/stop cycle support and exposes intermediate state (via accessors and
 * toString).  The times are stored as longs so they can be used with System.currentTimeMillis.
 *
 */
public class StopWatch {

    /**
     * convert a time in milliseconds into units.thousandths of the given unit
     *
     * @param div length of the output unit in milliseconds,
     *    e.g. 1000=seconds, 60000=minutes
     * @param millis a time measurement in milliseconds like what is returned by
     *   System.currentTimeMillis()
     */
    public static String getTimeAsString(int div, long millis) {
        // Fraction is cut to three digits, not rounded: (1000, 1234) gives "1.234", (60000, 90000)
        // gives "1.500", and (1000, 5) gives "0.005".
        StringBuffer sb = new StringBuffer();
        long remain = millis;
        if (millis >= div) {
            sb.append(millis / div);
            remain = millis % div;
        } else {
            sb.append('0');
        }
        sb.append('.');
        // remain is below div here, so 1000 * remain stays well inside a long.
        remain = (1000 * remain) / div;  // convert to thousandths
        // Pad to three digits so 50 ms in seconds prints "0.050" rather than "0.50".
        if (remain<100) {
            sb.append('0');
            if (remain<10) {
                sb.append('0');
            }
        }
        sb.append(remain);
        return sb.toString();
    }

    public static String getTimeSecsAsString(long millis) {
        return getTimeAsString(1000,millis);
    }

    public static String getTimeMinsAsString(long millis) {
        return getTimeAsString(60*1000,millis);
    }

    /**
     * stopped by default, accessors for measurements, start/stop and after stopped toString to print
     * measurements.
     */
    public StopWatch() {
        clear();
    }

    private boolean running;
    private long startTime;
    private long stopTime;
    private long totalRunningTime;
    private long firstStartTime;
    private int cnt;

    /**
     * @return true if the stop watch is currently running
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * @return number of start/stop cycles since created/cleared
     */
    public long getCnt() {
        return cnt;
    }

    /**
     * @return start of the current or last cycle, -1 if cleared and never started
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @return time of the most recently completed stop, -1 if running or never stopped
     */
    public long getStopTime() {
        return stopTime;
    }

    /**
     * @return time when first cycle started
     */
    public long getFirstStartTime() {
        return firstStartTime;
    }

    /**
     * @return sum of all running times for completed cycles, doesn't include the current cycle if running
     */
    public long getTotalRunningTime() {
        return totalRunningTime;
    }

    /**
     * start a new cycle
     *
     * @return time the watch was started
     */
    public long start() {
        return start(System.currentTimeMillis());
    }

    /**
     * start a new cycle
     *
     * @return time the watch was started
     */
    public long start(long time) {
        if (running) {
            // Starting twice without a stop is rejected, so a cycle is never silently dropped from
            // totalRunningTime.
            throw new IllegalStateException("StopWatch already running");
        }
        running = true;
        startTime = time;
        // Reset so getStopTime reports -1 while running, as its doc says.
        stopTime = -1;
        // cnt counts starts, not completed stops, so it already includes a cycle still running.
        // firstStartTime is set only on the first start after clear.
        if (++cnt == 1) {
            firstStartTime = startTime;
        }
        return startTime;
    }

    /**
     * reset to initial state
     */
    public void clear() {
        running = false;
        cnt = 0;
        // -1 marks "not set yet". getRunningTime relies on stopTime being -1 to return -1 before
        // any stop.
        startTime = stopTime = firstStartTime = -1;
        totalRunningTime = 0;
    }

    /**
     * @return elapsed time if running, or last cycle if stopped, otherwise -1
     */
    public long getRunningTime() {
        long runningTime = -1;
        if(running) {
            runningTime = System.currentTimeMillis() - startTime;
        } else if (stopTime != -1) {
            runningTime = (stopTime - startTime);
        }
        return runningTime;
    }

    /**
     * stop the timer
     *
     * @return current running time in the cycle
     */
    public long stop() {
        if (!running) {
            throw new IllegalStateException("StopWatch currently not running");
        }
        running = false;
        // stop always reads the system clock, even if start was given an explicit time. Times from
        // another clock give meaningless durations.
        stopTime = System.currentTimeMillis();
        long time = (stopTime - startTime);
        totalRunningTime += time;
        return time;
    }

    /**
     * stop the timer and immediately start a new cycle
     *
     * @return current running time in the cycle
     */
    public long stopAndRestart() {
        long time = stop();
        // The new cycle starts at the exact stop time, so no time between cycles is lost or
        // counted twice.
        start(stopTime);
        return time;
    }

    /**
     * describe the state and measurements of the stop watch
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append('[');
        sb.append("running=").append(running);
        sb.append(", cnt=").append(cnt);
        // This value is raw milliseconds, while the total is formatted as seconds.
        sb.append(", runningTime=").append(getRunningTime());
        sb.append(", totalRunningTime=").append(getTimeSecsAsString(totalRunningTime));
        sb.append(']');
        return sb.toString();
    }
}
