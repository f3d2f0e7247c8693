package com.amazon.windowshop.fling.util;

import java.util.Hashtable;
import java.util.Map;

/**
 * Timer util for tracking time for the app. The usage is to call recordEventTime with an identifier
 * and call getTimeElapsed with the same identifier later on to get the time diff.
 *
 */
public class TimerUtil {
    private static Map<String, Long> sEventStartTimeMap;

    /**
     * Recording an identifier again overwrites its start time. The map is created on first use.
     */
    public static void recordEventTime(String eventIdentifier) {
        if (sEventStartTimeMap == null) {
            sEventStartTimeMap = new Hashtable<String, Long>();
        }
        sEventStartTimeMap.put(eventIdentifier, System.currentTimeMillis());
    }

    /**
     * Returns elapsed wall-clock milliseconds, or null if the identifier was never recorded. The
     * start is kept, so repeated calls measure from the same point.
     */
    public static Integer getTimeElapsed(String eventIdentifier) {
        if (sEventStartTimeMap != null && sEventStartTimeMap.containsKey(eventIdentifier)) {
            long timeElapsed = System.currentTimeMillis() - sEventStartTimeMap.get(eventIdentifier);
            return new Long(timeElapsed).intValue();
        }
        return null;
    }
}
