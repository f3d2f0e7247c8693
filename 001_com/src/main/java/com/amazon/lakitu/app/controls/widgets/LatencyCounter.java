package com.amazon.lakitu.app.controls.widgets;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Measures the time from a touch to the first loud sound the stream plays after it: a touch down
 * starts the count, and the first audio frame whose peak passes the threshold ends and logs it.
 */
public final class LatencyCounter {
    private static final String TAG = "LatencyCounter";

    /** Peak sample (of 32767) that counts as the answer to a touch. */
    static final int SOUND_THRESHOLD = 8000;

    private static long touchTimeNanos;

    private LatencyCounter() {
    }

    public static synchronized void processClientEvent(MotionEvent event, View view) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchTimeNanos == 0) {
            touchTimeNanos = System.nanoTime();
        }
    }

    /** @return the latency in milliseconds that this frame ended, or -1 if it ended none */
    public static synchronized long processSoundEvent(short[] samples, int count) {
        if (touchTimeNanos == 0) {
            return -1;
        }
        for (int i = 0; i < count && i < samples.length; i++) {
            if (Math.abs((int) samples[i]) >= SOUND_THRESHOLD) {
                long latencyMillis = (System.nanoTime() - touchTimeNanos) / 1000000L;
                touchTimeNanos = 0;
                Log.i(TAG, "touch to sound latency: " + latencyMillis + " ms");
                return latencyMillis;
            }
        }
        return -1;
    }
}
