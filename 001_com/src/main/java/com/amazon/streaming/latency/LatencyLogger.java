/*
 * Records latency samples per Metric in accumulators that are created on first use, one for each
 * enum constant and indexed by ordinal. A caller either pairs beginSample with endSample, whose
 * difference becomes the sample, or passes a finished duration to addSample. The no-argument forms
 * use System.nanoTime, so those samples are in nanoseconds. Each accumulator keeps its first 1000
 * samples.
 */
package com.amazon.streaming.latency;

public class LatencyLogger {
    /**
     * Sized to the number of Metric constants, and every slot stays null until getAccumulator
     * first fills it.
     */
    private static Accumulator[] accumulators = new Accumulator[Metric.values().length];

    public static void beginSample(Metric metric) {
        beginSample(metric, System.nanoTime());
    }

    public static void beginSample(Metric metric, long beginTime) {
        getAccumulator(metric).beginSample(beginTime);
    }

    public static void endSample(Metric metric) {
        endSample(metric, System.nanoTime());
    }

    public static void endSample(Metric metric, long endTime) {
        getAccumulator(metric).endSample(endTime);
    }

    public static void addSample(Metric metric, long sample) {
        getAccumulator(metric).addSample(sample);
    }

    private static Accumulator getAccumulator(Metric metric) {
        // Locking the array stops two threads from each creating an accumulator for the same
        // metric, where one thread's samples would be lost.
        synchronized (accumulators) {
            Accumulator accumulator = accumulators[metric.ordinal()];
            if (accumulator == null) {
                accumulator = new Accumulator();
                accumulators[metric.ordinal()] = accumulator;
            }
            return accumulator;
        }
    }

    private static class Accumulator {
        /**
         * The value -1 means no sample is open, so an endSample without a matching begin records
         * nothing.
         */
        private long beginTime = -1;
        private int m_count = 0;
        private long[] m_samples = new long[1000];

        public synchronized void beginSample(long newBeginTime) {
            beginTime = newBeginTime;
        }

        public synchronized void endSample(long endTime) {
            if (beginTime != -1) {
                // For example, begin 100 and end 350 give a sample of 250.
                long sample = endTime - beginTime;
                beginTime = -1;
                addSample(sample);
            }
        }

        public synchronized void addSample(long sample) {
            // Once 1000 samples are stored, more are dropped without any error.
            if (m_count < 1000) {
                m_samples[m_count++] = sample;
            }
            // Any sample, even a dropped one, closes an open begin.
            beginTime = -1;
        }
    }

    public enum Metric {
        CLIENT_PING,
        APP_PING,
        FOG_PING,

        AUDIO_ROUND_TRIP_CLIENT,
        AUDIO_ROUND_TRIP_SERVER,
        AUDIO_PRESS_TO_PLAY,
        AUDIO_PLAY_TO_CAPTURE,
        AUDIO_CAPTURE_TO_ENCODED,
        AUDIO_ENCODED_TO_DECODED,
        AUDIO_BUFFER,
        AUDIO_ENCODE,
        AUDIO_DECODE
    }
}
