/*
 * Converts a pointer's view-relative coordinates, current or historical, into screen coordinates
 * by adding the offset between the event's raw and local position of its first pointer, then
 * rounding to an int.
 */
package com.amazon.windowshop.fling.util;

import android.view.MotionEvent;

public class MotionEventUtil {

    public static int getRawX(MotionEvent motionEvent, int pointerIndex) {
        // Assumes every pointer shares one offset: with getX() 10, getRawX() 110 and getX(1) 40,
        // pointer 1 maps to 40 + 110 - 10 = 140.
        return Math.round(motionEvent.getX(pointerIndex) + motionEvent.getRawX() - motionEvent.getX());
    }

    public static int getRawY(MotionEvent motionEvent, int pointerIndex) {
        return Math.round(motionEvent.getY(pointerIndex) + motionEvent.getRawY() - motionEvent.getY());
    }

    public static int getHistoricalRawX(MotionEvent motionEvent, int pointerIndex, int historicalIndex) {
        return Math.round(motionEvent.getHistoricalX(pointerIndex, historicalIndex)
                                + motionEvent.getRawX() - motionEvent.getX());
    }

    public static int getHistoricalRawY(MotionEvent motionEvent, int pointerIndex, int historicalIndex) {
        return Math.round(motionEvent.getHistoricalY(pointerIndex, historicalIndex)
                                + motionEvent.getRawY() - motionEvent.getY());
    }
}
