/*
 * Collects an event's values in memory in four stores. Counters, finished timers and strings are
 * keyed by name, and adding a name again replaces its value. Other data points go into a list that
 * keeps repeats. getAsDataPoints flattens the stores in that order, and toString, saveToMap and
 * the factories' log lines all build on it. saveToMap and restoreFromMap turn the list into
 * tab-separated text and back. clear empties every store, including running timers, but the
 * program, source, anonymous flag and customer and session ids survive it.
 */
package com.amazon.client.metrics.internal;

import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointType;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A metric event that keeps its counters, timers, strings and other data points in memory until recorded.
 * Every method is synchronized, so one event may be filled from several threads.
 */
public class BasicMetricEvent implements MetricEvent {

    private final String mProgram;
    private final String mSource;
    private final Map<String, Double> mCounters = new LinkedHashMap<String, Double>();
    private final Map<String, Double> mTimers = new LinkedHashMap<String, Double>();
    /**
     * Start times in System.nanoTime units, held until stopTimer; a running timer is not part of
     * getAsDataPoints.
     */
    private final Map<String, Long> mRunningTimers = new LinkedHashMap<String, Long>();
    private final Map<String, String> mStrings = new LinkedHashMap<String, String>();
    private final List<DataPoint> mDataPoints = new ArrayList<DataPoint>();
    /**
     * Events start anonymous, so the abstract factories record them on the ANONYMOUS channel until
     * setAnonymous(false) is called.
     */
    private boolean mAnonymous = true;
    private String mCustomerId;
    private String mSessionId;

    public BasicMetricEvent(String program, String source) {
        mProgram = program;
        mSource = source;
    }

    @Override
    public String getProgram() {
        return mProgram;
    }

    @Override
    public String getSource() {
        return mSource;
    }

    @Override
    public synchronized void addString(String name, String value) {
        mStrings.put(name, value);
    }

    @Override
    public synchronized void addCounter(String name, double value) {
        mCounters.put(name, value);
    }

    @Override
    public synchronized void incrementCounter(String name, double value) {
        Double current = mCounters.get(name);
        // A counter not yet present starts at the given value: incrementing a missing counter by 2
        // and then by 3 leaves 5.0, whereas addCounter would simply overwrite it.
        mCounters.put(name, current == null ? value : current + value);
    }

    @Override
    public synchronized void addDouble(String name, double value) {
        // Unlike addString, discrete values added here go to the list, so adding the same name
        // twice keeps both points.
        mDataPoints.add(new DataPoint(name, String.valueOf(value), 1, DataPointType.DV));
    }

    @Override
    public synchronized void addLong(String name, long value) {
        mDataPoints.add(new DataPoint(name, String.valueOf(value), 1, DataPointType.DV));
    }

    @Override
    public synchronized void addTimer(String name, double milliseconds) {
        mTimers.put(name, milliseconds);
    }

    @Override
    public synchronized void startTimer(String name) {
        mRunningTimers.put(name, System.nanoTime());
    }

    /**
     * Records the time since {@link #startTimer}; a timer that was never started is ignored.
     */
    @Override
    public synchronized void stopTimer(String name) {
        Long start = mRunningTimers.remove(name);
        if (start != null) {
            // Converts nanoseconds to milliseconds, so a gap of 2,500,000 ns is stored as 2.5.
            // Stopping removes the start, so a second stop without a new start changes nothing.
            mTimers.put(name, (System.nanoTime() - start) / 1000000.0);
        }
    }

    @Override
    public synchronized void removeTimer(String name) {
        // Removes both the running start and any stopped value, so the name disappears whether or
        // not the timer was stopped.
        mRunningTimers.remove(name);
        mTimers.remove(name);
    }

    @Override
    public synchronized void addDataPoint(DataPoint dataPoint) throws MetricsException {
        // Rejects a null point, a name that is blank after trimming, a null value or a null type.
        if (dataPoint == null || dataPoint.getName() == null || dataPoint.getName().trim().isEmpty()
                || dataPoint.getValue() == null || dataPoint.getType() == null) {
            throw new MetricsException("Invalid data point: " + dataPoint);
        }
        mDataPoints.add(dataPoint);
    }

    @Override
    public synchronized void addDataPoints(List<DataPoint> dataPoints) throws MetricsException {
        // Points before a rejected one stay added: the exception ends the loop but does not undo
        // earlier additions.
        for (DataPoint dataPoint : dataPoints) {
            addDataPoint(dataPoint);
        }
    }

    @Override
    public synchronized List<DataPoint> getAsDataPoints() {
        // Builds a new list on each call, so callers can change the list without affecting the
        // event.
        List<DataPoint> all = new ArrayList<DataPoint>();
        for (Map.Entry<String, Double> counter : mCounters.entrySet()) {
            // Counters and timers come out as text with a sample count of 1; for example, a
            // counter of 5 becomes the value "5.0".
            all.add(new DataPoint(counter.getKey(), String.valueOf(counter.getValue()), 1, DataPointType.CT));
        }
        for (Map.Entry<String, Double> timer : mTimers.entrySet()) {
            all.add(new DataPoint(timer.getKey(), String.valueOf(timer.getValue()), 1, DataPointType.TI));
        }
        for (Map.Entry<String, String> string : mStrings.entrySet()) {
            all.add(new DataPoint(string.getKey(), string.getValue(), 1, DataPointType.DV));
        }
        all.addAll(mDataPoints);
        return all;
    }

    @Override
    public synchronized void setAnonymous(boolean anonymous) {
        mAnonymous = anonymous;
    }

    @Override
    public synchronized boolean getAnonymous() {
        return mAnonymous;
    }

    @Override
    public synchronized void setNonAnonymousCustomerId(String customerId) {
        mCustomerId = customerId;
    }

    @Override
    public synchronized void setNonAnonymousSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public synchronized void removeString(String name) {
        mStrings.remove(name);
    }

    @Override
    public synchronized void saveToMap(Map<String, String> map) {
        StringBuilder lines = new StringBuilder();
        for (DataPoint dataPoint : getAsDataPoints()) {
            // A tab goes only between points, so an empty event saves an empty string. A name or
            // value containing a tab or " ; " will not read back as the same point.
            if (lines.length() > 0) {
                lines.append('\t');
            }
            lines.append(dataPoint);
        }
        // Only data points are written: running timers, the anonymous flag and the customer and
        // session ids are not saved.
        map.put("Program", mProgram);
        map.put("Source", mSource);
        map.put("Datapoints", lines.toString());
    }

    /**
     * Discrete values with unique names come back as strings, so {@link #removeString} removes them. Lines that are not four " ; " parts with a known type and a whole sample count are skipped.
     */
    @Override
    public synchronized void restoreFromMap(Map<String, String> map) {
        // Clears first, so the event holds only what the map restores; a map with no Datapoints
        // entry, or an empty one, leaves the event empty.
        clear();
        String lines = map.get("Datapoints");
        if (lines == null || lines.isEmpty()) {
            return;
        }
        for (String line : lines.split("\t")) {
            String[] parts = line.split(" ; ");
            if (parts.length != 4) {
                continue;
            }
            try {
                DataPointType type = DataPointType.valueOf(parts[1]);
                // Only counters and timers need a number, and other types keep their text. A DV
                // value like "abc" is accepted, while a CT value of "abc" throws
                // NumberFormatException and the line is skipped.
                double value = type == DataPointType.CT || type == DataPointType.TI ? Double.parseDouble(parts[2]) : 0;
                int samples = Integer.parseInt(parts[3]);
                // A single-sample point goes back into its keyed store only the first time its
                // name appears. A repeat, a different sample count or a CK point goes to the list
                // instead. For example, "hits ; CT ; 5.0 ; 1" becomes counter hits=5.0, while a
                // second "hits" line is kept as a list point.
                if (type == DataPointType.CT && samples == 1 && !mCounters.containsKey(parts[0])) {
                    mCounters.put(parts[0], value);
                } else if (type == DataPointType.TI && samples == 1 && !mTimers.containsKey(parts[0])) {
                    mTimers.put(parts[0], value);
                } else if (type == DataPointType.DV && samples == 1 && !mStrings.containsKey(parts[0])) {
                    mStrings.put(parts[0], parts[2]);
                } else {
                    mDataPoints.add(new DataPoint(parts[0], parts[2], samples, type));
                }
            } catch (IllegalArgumentException e) {
                // not a data point line
            }
        }
    }

    @Override
    public synchronized void clear() {
        mCounters.clear();
        mTimers.clear();
        mRunningTimers.clear();
        mStrings.clear();
        mDataPoints.clear();
    }

    @Override
    public synchronized String toString() {
        // Customer and session ids are shown only for non-anonymous events.
        return mProgram + "/" + mSource + (mAnonymous ? "" : " customer=" + mCustomerId + " session=" + mSessionId)
                + " " + getAsDataPoints();
    }
}
