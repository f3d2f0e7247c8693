package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): one motion sensor reading, held in Java.
 */
public class SensorData {
    private SensorType mType;
    private double mTimestamp;
    private Point3d mValues;

    public SensorType getType() {
        return mType;
    }

    public void setType(SensorType value) {
        mType = value;
    }

    public double getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(double value) {
        mTimestamp = value;
    }

    public Point3d getValues() {
        return mValues;
    }

    public void setValues(Point3d value) {
        mValues = value;
    }

    public enum SensorType {
        ACCELEROMETER,
        MAGNETOMETER,
        CALIBRATED_GYROSCOPE,
        GYROSCOPE
    }
}
