package com.amazon.streaming.version;

import com.amazon.streaming.metrics.GeneralStats;
import com.amazon.streaming.metrics.StreamingStats;
import com.amazon.streaming.metrics2.StreamingStats2;

/**
 * Factory for creating new instances of {@link GeneralStats} appropriate to the supplied api version.
 *
 */
public class StatVersionFactory {

    private StatVersionFactory() { }

    public static GeneralStats getServerCompatibleObject(int streamingApi) {
        // Versions below 6 get StreamingStats; 6 and every higher version get StreamingStats2.
        if (streamingApi < 6) {
            return new StreamingStats();
        } else {
            return new StreamingStats2();
        }
    }

}
