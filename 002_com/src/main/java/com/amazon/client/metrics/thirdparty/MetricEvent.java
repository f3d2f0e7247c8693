package com.amazon.client.metrics.thirdparty;

import java.util.List;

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

    void addDataPoints(List<DataPoint> dataPoints);

    List<DataPoint> getAsDataPoints();

    void setAnonymous(boolean anonymous);

    boolean getAnonymous();

    void setNonAnonymousCustomerId(String customerId);

    void setNonAnonymousSessionId(String sessionId);

    void clear();
}
