package com.amazon.lakitu.app.controls;

import android.hardware.SensorEvent;

/**
 * An accelerometer reading in the axes of a device whose natural orientation is portrait: the
 * readings of a device that is naturally landscape are turned a quarter turn, as the streaming
 * client turns its display rotation.
 */
public class FogSensorEvent {

    private final float x;
    private final float y;
    private final float z;

    public FogSensorEvent(SensorEvent event, boolean naturalOrientationLandscape) {
        if (naturalOrientationLandscape) {
            x = -event.values[1];
            y = event.values[0];
        } else {
            x = event.values[0];
            y = event.values[1];
        }
        z = event.values[2];
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
