package com.amazon.testdrive.baseui.util;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import com.amazon.gamestreaming.api.AndroidStreamingClient;

/**
 * A SensorEventListener class to read the Android device's accelerometer sensor readings. Calls
 * made to the Streaming Client's dispatchSensorEvent method with the readings of the accelerometer.
 */
public class AccelerometerListener implements SensorEventListener {
    private final String TAG = AccelerometerListener.class.getSimpleName();

    private AndroidStreamingClient fogClient;
    private Activity owningActivity;
    private boolean negateXY = false;
    private boolean isDefaultOrientationPortrait;
    private Display disp;
    final DisplayMetrics displayMetrics = new DisplayMetrics();

    public AccelerometerListener() {
    }

    public void setFogClient(final AndroidStreamingClient fogClient) {
        this.fogClient = fogClient;
    }

    public void setActivity(final Activity act) {
        this.owningActivity = act;
        //We need the Display object to determine if x, y axes need to be negated when dispatching event.
        if (this.owningActivity != null) {
            this.disp = this.owningActivity.getWindowManager().getDefaultDisplay();
            // Metrics are read only here, so shouldNegateXY compares the live rotation against the
            // screen size captured when the activity was set.
            this.disp.getMetrics(displayMetrics);
        }
    }

    protected boolean shouldNegateXY() {
        if (this.disp != null) {
            //Getting the rotation of the display
            final int rot = this.disp.getRotation();

            //Determining the default orientation of the display
            switch (rot) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    // At rotation 0 or 180 a taller-than-wide screen means a portrait natural
                    // orientation; at 90 or 270 the sides are swapped, so a 1920 wide by 1080 high
                    // screen also means portrait.
                    this.isDefaultOrientationPortrait = (displayMetrics.heightPixels >= displayMetrics.widthPixels);
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    this.isDefaultOrientationPortrait = (displayMetrics.heightPixels < displayMetrics.widthPixels);
                    break;
            }
            // X and Y are negated only at rotation 90 on landscape-natural displays and at
            // rotation 180 on portrait-natural ones. Rotations 0 and 270 never negate.
            switch (rot) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_270:
                    this.negateXY = false;
                    break;
                case Surface.ROTATION_90:
                    //If the default orientation is portrait, we don't negate x,y axes
                    if (this.isDefaultOrientationPortrait)
                        this.negateXY = false;
                    else
                        this.negateXY = true;
                    break;
                case Surface.ROTATION_180:
                    //If the default orientation is landscape, we don't negate x,y axes
                    if (this.isDefaultOrientationPortrait)
                        this.negateXY = true;
                    else
                        this.negateXY = false;
                    break;
            }
        }
        // With no display this returns the last computed value, which starts as false.
        return this.negateXY;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Events are dropped until both the client and the activity are set.
        if (this.fogClient != null && this.owningActivity != null) {
            try {
                if (this.shouldNegateXY()) {
                    // The values are changed in place on the event object that is handed to the
                    // client.
                    sensorEvent.values[0] = sensorEvent.values[0] * -1;
                    sensorEvent.values[1] = sensorEvent.values[1] * -1;
                }
                // The rotation is read again from the activity here rather than from the display
                // saved in setActivity.
                this.fogClient.dispatchSensorEvent(this.owningActivity.getWindowManager().getDefaultDisplay().getRotation(), sensorEvent);
            } catch (Exception ex) {
                //Eat it
                return;
            }
        }
    }
}
