package com.amazon.mas.client.grovercp;

import android.os.SystemClock;

/**
 * Semi-static wrapper around the system clock
 */
public final class GroverSystemClock {
    
    private GroverSystemClock() {
        
    }
    
    /**
     * Return the time elapsed since boot in milliseconds
     */
    static long getSystemElapsedRealtime() {
        // Elapsed time since boot is unaffected by wall-clock changes, so cache ages stay
        // consistent.
        return SystemClock.elapsedRealtime();
    }

}
