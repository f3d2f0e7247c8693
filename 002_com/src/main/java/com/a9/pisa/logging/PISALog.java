/*
 * Error logging gated by a static flag; while the flag is false, messages are dropped.
 */
package com.a9.pisa.logging;

import android.util.Log;

public class PISALog {

    private static boolean s_shouldLog = false;

    public static void e(String tag, String message) {
        if (s_shouldLog) {
            Log.e(tag, message);
        }
    }

}
