package com.amazon.streaming.metrics;

/**
 * Frame-rate flows. The ordinal indexes StreamingStats.fpsStats, and the name is its archive key.
 */
public enum FlowMetricType {
    FPS_DECODER,
    FPS_RENDER,
    FPS_RTMP,
    FPS_AUDIO
}
