/*
 * Holds one value of an event that cannot change after construction; the value is kept as text
 * whatever its type.
 */
package com.amazon.client.metrics;

/**
 * One named value of a metric event, with the number of samples it stands for.
 */
public class DataPoint {

    private final String mName;
    private final String mValue;
    private final int mSampleCount;
    private final DataPointType mType;

    public DataPoint(String name, String value, int sampleCount, DataPointType type) {
        mName = name;
        mValue = value;
        mSampleCount = sampleCount;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public int getSampleCount() {
        return mSampleCount;
    }

    public DataPointType getType() {
        return mType;
    }

    @Override
    public String toString() {
        // This " ; "-joined form is what saveToMap writes for each point and what restoreFromMap
        // splits back into four parts, so its order and separator must stay as they are.
        return mName + " ; " + mType + " ; " + mValue + " ; " + mSampleCount;
    }
}
