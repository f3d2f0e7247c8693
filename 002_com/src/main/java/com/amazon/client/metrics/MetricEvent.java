package com.amazon.client.metrics;

import java.util.List;
import java.util.Map;

/**
 * Counters, timers and strings that a program and source record together through a {@link MetricsFactory}.
 */
public interface MetricEvent {

    String getProgram();

    String getSource();

    void addString(String name, String value);

    void addCounter(String name, double value);

    void incrementCounter(String name, double value);

    void addDouble(String name, double value);

    void addLong(String name, long value);

    void addTimer(String name, double milliseconds);

    void startTimer(String name);

    void stopTimer(String name);

    void removeTimer(String name);

    void addDataPoint(DataPoint dataPoint) throws MetricsException;

    void addDataPoints(List<DataPoint> dataPoints) throws MetricsException;

    List<DataPoint> getAsDataPoints();

    void setAnonymous(boolean anonymous);

    boolean getAnonymous();

    void setNonAnonymousCustomerId(String customerId);

    void setNonAnonymousSessionId(String sessionId);

    void removeString(String name);

    /**
     * Puts the event's program, source and data points (one "name ; type ; value ; samples" line each,
     * tab-separated) into the map under "Program", "Source" and "Datapoints".
     */
    void saveToMap(Map<String, String> map);

    /**
     * Replaces the event's data points with those that {@link #saveToMap} put into the map.
     */
    void restoreFromMap(Map<String, String> map);

    void clear();
}
