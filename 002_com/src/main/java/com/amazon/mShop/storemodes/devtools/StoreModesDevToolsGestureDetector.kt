/*
 * Wraps a GestureDetectorCompat built with the dev tools gesture listener; callers pass each touch
 * event to onTouchEvent, which drops the detector's result.
 */
package com.amazon.mShop.storemodes.devtools

import android.content.Context
import android.view.MotionEvent

import androidx.core.view.GestureDetectorCompat

/**
 * A gesture detector specific to store modes devtools.
 */
class StoreModesDevToolsGestureDetector(val context: Context) {
    private var gestureDetector: GestureDetectorCompat = GestureDetectorCompat(context, StoreModesDevToolsGestureListener(context))

    fun onTouchEvent(motionEvent: MotionEvent) {
        gestureDetector.onTouchEvent(motionEvent)
    }
}
