package com.amazon.rio.j2me.common.util;

/**
 * Wait on a target object until either notified or timeout period elapsed.
 *
 * Test again and do additional waits if not notified or timed out as desired.
 */
public class TimedWait {

    /**
     * States are compared by identity, so callers should test the returned value with == against
     * these constants.
     */
    public static final Object STATE_NOT_STARTED = "NOT_STARTED";
    public static final Object STATE_EXECUTING = "EXECUTING";
    public static final Object STATE_INTERRUPTED = "INTERRUPTED";
    public static final Object STATE_TIMEDOUT = "TIMEDOUT";
    public static final Object STATE_NOTIFIED = "NOTIFIED";


    /*
     * Not started right after construction
     * Executing between entry into wait and when notified or timeout period elapses
     * Interrupted when the waiting thread is interrupted
     * Once notified or timeout elapsed object goes to timed out or notified state
     * depending on the time waited
     */
    private Object state = STATE_NOT_STARTED;
    private int cycleCnt;
    private long startTime = -1;
    private long lastTime = -1;
    private final long timeout;


    /**
     * create with the desired timeout in millis
     */
    public TimedWait(long timeout) {
        this.timeout = timeout;
    }

    /**
     * create with no timeout time, essentially a slightly more complicated wait
     */
    public TimedWait() {
        this(0);
    }

    /*
     * @return the timeout period in millis
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * @return number of executions, 0 if not yet run
     */
    public int getCycleCnt() {
        return cycleCnt;
    }

    /**
     * @return time (as reported by System.currentTimeMillis) waiting started
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @return time (as reported by System.currentTimeMillis) of the last notification or timeout or -1 if never run
     */
    public long getLastTime() {
        return lastTime;
    }

    /**
     * return time waited the last time (last time is calculated when run)
     */
    public long getTimeWaited() {
        // -1 until the first wait has returned.
        return (lastTime != -1) ? lastTime - startTime : -1;
    }


    /**
     * enter the monitor (synchronized block on this) then execute a timed wait
     *
     * NOT_STARTED goes to EXECUTING state which goes to either timed out or notified
     *
     * @return the result of the last execution
     */
    public Object timedWait() throws InterruptedException {
        return timedWait(this);
    }

    /**
     * enter the monitor on the supplied target (synchronized block on target) then execute a timed wait
     *
     * NOT_STARTED goes to EXECUTING state which goes to either timed out or notified
     *
     * @return the result of the last execution
     */
    public Object timedWait(Object monitor) throws InterruptedException {
        // EXECUTING is set before the monitor is entered, so it also covers time spent blocked on
        // synchronized.
        state = STATE_EXECUTING;
        // startTime is kept from the first cycle. Elapsed time and the timeout check span all
        // waits, even though each wait still lasts up to the full timeout.
        if (cycleCnt == 0) {
            startTime = System.currentTimeMillis();
        }
        synchronized(monitor) {
            try {
                // A timeout of 0 waits until notified, with no limit. A spurious wakeup is
                // reported as NOTIFIED.
                monitor.wait(timeout);
            } catch (InterruptedException ie) {
                state = STATE_INTERRUPTED;
                throw ie;
            } finally {
                // Runs even when interrupted, so cycleCnt and lastTime always reflect the
                // interrupted wait.
                cycleCnt++;
                lastTime = System.currentTimeMillis();
            }
        }
        state = STATE_NOTIFIED;
        if(timeout != 0) {
            // Notification is not tracked directly: a notify that arrives once the total elapsed
            // time reaches the timeout is reported as TIMEDOUT.
            if ((lastTime - startTime) >= timeout) {
                state = STATE_TIMEDOUT;
            }
        }
        return state;
    }

    /**
     * @return current state
     */
    public Object getState() {
        return state;
    }

    /**
     * @return true if a timeout is set and the time waited has reached it
     */
    public boolean timedout() {
        return timeout != 0 && lastTime != -1 && (lastTime - startTime) >= timeout;
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append('[');
        sb.append("state=").append(state);
        sb.append(", cycleCnt=").append(cycleCnt);
        sb.append(", timeWaited=").append(getTimeWaited());
        sb.append(']');
        return sb.toString();
    }

}
