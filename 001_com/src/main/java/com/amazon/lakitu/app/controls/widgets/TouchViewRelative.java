/*
 * Touch view variant that overrides only the coordinate mapping TouchView uses when it builds
 * outgoing touch events; both axes are clamped at zero, and when the device is judged upside down
 * each axis is mirrored against the viewport size.
 */
package com.amazon.lakitu.app.controls.widgets;

import android.content.Context;
import android.view.MotionEvent;

public class TouchViewRelative extends TouchView
{
    private static String TAG = "TouchViewRelative";
    
    public TouchViewRelative(Context context)
    {
           super(context);    
    }
    
    @Override
    protected int computeXValue(MotionEvent event, int index)
    {
           int x;
           if (isDeviceUpsideDown()) {
                  x = Math.abs(rect.right - rect.left) - (Math.round(event.getX(index)) - rect.left);
           } else {
                  x = Math.round(event.getX(index) - rect.left);
           }
           return Math.max(0, x);
    }

    @Override
    protected int computeYValue(MotionEvent event, int index)
    {
           int y;
           if (isDeviceUpsideDown()) {
                  // Unlike X, the upside-down Y mirror does not subtract rect.top from the raw
                  // coordinate.
                  y = Math.abs(rect.top - rect.bottom) - Math.round(event.getY(index));
           } else {
                  y = Math.round(event.getY(index));
           }
           return Math.max(0, y);
    }
};
