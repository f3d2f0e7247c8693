/*
 * Turns each streaming-stats sample into a "light count" score from latency, received frame rate
 * and the render-minus-received frame gap, smooths it with an exponential average and then a
 * four-slot moving average, and publishes it to every listener on every sample. It also records
 * when the last acceptable sample occurred and calls the acceptable or unacceptable callbacks only
 * when that state flips. Listeners live in a HashSet, so adding one twice has no effect.
 */
package com.amazon.testdrive.sdk.internal.controller;

import com.amazon.streaming.metrics.FlowMetricType;
import com.amazon.streaming.metrics.StreamingStats;
import com.amazon.testdrive.sdk.internal.api.PerformanceMonitor;

import java.util.Collection;
import java.util.HashSet;

/**
 * Monitors latency and frame rate from the streaming statistics
 * during a TestDrive instance.
 */
public class LatencyMonitor implements PerformanceMonitor {
    /**
     * Zero until the first accepted sample; that zero lets the first sample pass the time check
     * and forces it to count as good.
     */
    private long lastGoodTimeMillis;
    private int latencyThreshold;
    private int timeoutMillis;
    private boolean wasLastPerformanceAcceptable;
    private Collection<PerformanceListener> listeners;
    private long lastMeasurementTime;
    private float[] lastVals;
    private int usedLastVals = 0;
    private boolean isFirst = true;
    private float historicLightVal = 0;

    public LatencyMonitor(int latencyThreshold, int timeout) {
        setMaximum(latencyThreshold);
        setTimeout(timeout);
        wasLastPerformanceAcceptable = true;
        listeners = new HashSet<PerformanceMonitor.PerformanceListener>();
        lastVals = new float[4];
    }

    @Override
    public void updatePerformance(StreamingStats stats, long measurementTime) {
        // Samples timed before the last good one are ignored.
        if (measurementTime >= lastGoodTimeMillis) {
            float latencyLightCount, framerateLightCount, diffLightCount;
            long latency = stats.networkLatency;

            // -1 means no latency was reported, so the gap since the previous sample is used
            // instead; on the first sample there is no previous one, so -1 stays and calcQuad
            // clamps it to 80.
            if (latency == -1 && !isFirst) {
                latency = measurementTime - lastMeasurementTime;
            }
            
            // Each input is clamped to its range and scored with a quadratic curve.
            latencyLightCount = calcQuad(latency, 80f, 560f, -0.00004f, 0.004f, 3.8f);
            // Worked values: latency 80 ms scores 3.864 and 560 ms scores -6.504; 30 fps scores
            // -10.8+21.6-6.8 = 4.0 and 0 fps scores -6.8; a gap of 0 scores 3.874.
            framerateLightCount = calcQuad(stats.fpsStats[FlowMetricType.FPS_RTMP.ordinal()].last, 0f, 30f, -0.012f, 0.72f, -6.8f);
            diffLightCount = calcQuad(stats.fpsStats[FlowMetricType.FPS_RENDER.ordinal()].last - stats.fpsStats[FlowMetricType.FPS_RTMP.ordinal()].last, 0f, 20f, 0.008456f, -0.3597f, 3.874f);

            // The weights add to 1, so the best case is about 0.55*3.864 + 0.4*4.0 + 0.05*3.874 ≈
            // 3.92.
            float averageLightVal = (0.55f) * latencyLightCount + (0.4f) * framerateLightCount + 0.05f * diffLightCount;

            // New scores get weight 0.2 in the running value; the first sample seeds it directly.
            if (!isFirst) {
                historicLightVal = (0.8f) * historicLightVal + (0.19999999f) * averageLightVal;
            } else {
                isFirst = false;
                historicLightVal = averageLightVal;
            }
            
            // The clamp is written back into the running value, so negative scores never carry
            // into later samples.
            if (historicLightVal < 0) {
                historicLightVal = 0;
            }

            float publishValue = 0;
            // Shifts the history one slot right, dropping the oldest, and sums the moved values as
            // it goes.
            for (int i = lastVals.length-1; i > 0; i--) {
                lastVals[i] = lastVals[i-1];
                publishValue += lastVals[i];
            }
            
            lastVals[0] = historicLightVal;
            if (usedLastVals < 4) {
                usedLastVals++;
            }
            publishValue += lastVals[0];
            // Divides by the number of filled slots (at most 4), so early samples are not diluted
            // by empty slots: history 3 and 2 gives 2.5, which Math.round makes 3.
            publishValue = Math.round(publishValue / usedLastVals);
            publishMeasurement((int)publishValue);
            
            lastMeasurementTime = measurementTime;
            
            // A sample is good when latency is under the threshold and the published score is
            // positive, or when nothing was good before; otherwise it turns unacceptable only
            // after timeoutMillis have passed since the last good sample, and in between no result
            // is reported.
            if ((latency < latencyThreshold && publishValue > 0) || lastGoodTimeMillis == 0) {
                lastGoodTimeMillis = measurementTime;
                performanceResult(true, (int)publishValue, latency);
            } else if (measurementTime - lastGoodTimeMillis > timeoutMillis) {
                performanceResult(false, (int)publishValue, latency);
            }
        }
    }

    /**
     * Clamps the input to [min, max] before evaluating a*v*v + b*v + c, so out-of-range inputs
     * score as the nearest endpoint.
     */
    private float calcQuad(float val, float min, float max, float a, float b, float c) {
        if (val < min) {
            val = min;
        }
        if (val > max) {
            val = max;
        }
        return a*val*val + b*val + c;
    }
    
    /**
     * Callbacks based on performance results.
     * @param isAcceptable true if acceptable, false if not
     * @param lightCt Light count rating
     * @param latency Latency value
     */
    private void performanceResult(boolean isAcceptable, int lightCt, long latency) {
        // The state starts as acceptable, so a first good result is silent and repeated
        // unacceptable results after the first are silent too.
        if (wasLastPerformanceAcceptable == isAcceptable) {
            // No action needed.
        } else {
            wasLastPerformanceAcceptable = isAcceptable;
            if (wasLastPerformanceAcceptable) {
                for (PerformanceListener tl : listeners) {
                    tl.onAcceptablePerformance(lightCt, latency);
                }
            } else {
                for (PerformanceListener tl : listeners) {
                    tl.onUnacceptablePerformance(lightCt, latency);
                }
            }
        }
    }

    /**
     * Called for every processed sample, whatever the acceptability state.
     */
    private void publishMeasurement(int lightCt) {
        for (PerformanceListener tl : listeners) {
            tl.onPublishPerformance(lightCt);
        }
    }

    public void setMaximum(int threshold) {
        latencyThreshold = threshold;
    }

    public void setTimeout(int timeout) {
        // Compared against differences of measurement times, so it uses the same unit as those
        // timestamps.
        timeoutMillis = timeout;
    }

    @Override
    public void addListener(PerformanceListener newListener) {
        listeners.add(newListener);
    }
}
