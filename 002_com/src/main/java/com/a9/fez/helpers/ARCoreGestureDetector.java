package com.a9.fez.helpers;

import android.view.MotionEvent;

import com.a9.fez.engine.legacy.LegacyAREngine;

/**
 * The older AR view's drag and two-finger rotation gestures: a drag starts when one finger moves
 * past a slop and ends when it lifts; a rotation is reported with its angle while two fingers turn.
 */
public class ARCoreGestureDetector {

    /** Told when a one-finger drag starts and ends. */
    public interface OnDragStartGestureListener {
        void onDragStart();

        void onDragEnd();
    }

    /** Told of each turn of a two-finger rotation. */
    public interface OnRotationGestureListener {
        void OnRotation(ARCoreGestureDetector detector);
    }

    private final float dragSlop;
    private OnDragStartGestureListener dragListener;
    private OnRotationGestureListener rotationListener;
    private float startX;
    private float startY;
    private boolean dragging;
    private float previousAngle = Float.NaN;
    private float angle;

    /** The screen's size, in pixels; the drag slop is a fiftieth of its shorter side. */
    public ARCoreGestureDetector(int width, int height) {
        dragSlop = Math.min(width, height) / 50f;
    }

    public void setOnDragStartGestureListener(OnDragStartGestureListener listener) {
        dragListener = listener;
    }

    public void setOnRotationGestureListener(OnRotationGestureListener listener) {
        rotationListener = listener;
    }

    /** The rotation's last turn, in degrees. */
    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event, LegacyAREngine engine) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                dragging = false;
                previousAngle = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    final float current = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                            event.getX(1) - event.getX(0)));
                    if (!Float.isNaN(previousAngle) && rotationListener != null) {
                        angle = current - previousAngle;
                        if (angle > 180f) {
                            angle -= 360f;
                        } else if (angle < -180f) {
                            angle += 360f;
                        }
                        rotationListener.OnRotation(this);
                    }
                    previousAngle = current;
                } else if (!dragging && Math.hypot(event.getX() - startX, event.getY() - startY) > dragSlop) {
                    dragging = true;
                    if (dragListener != null) {
                        dragListener.onDragStart();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                previousAngle = Float.NaN;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && dragListener != null) {
                    dragListener.onDragEnd();
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
