/*
 * Holds one bandwidth request entry: its bitrate and FPS deltas plus when it was made.
 */
package com.amazon.gamestreaming.android.tuning;

public class RequestHistory
{
    public int maxBitrateDelta;
    public int maxFpsDelta;
    /**
     * KTuner allows no bitrate change until SystemClock.elapsedRealtime() is 5000 ms past the
     * newest entry's value.
     */
    public long atTime;

    public RequestHistory(int brDelta, int fpsDelta, long time)
    {
        maxBitrateDelta = brDelta;
        maxFpsDelta = fpsDelta;
        atTime = time;
    }
}
