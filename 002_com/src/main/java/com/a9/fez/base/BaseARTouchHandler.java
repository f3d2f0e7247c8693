/*
 * Turns raw MotionEvents into pan, rotate and tap gestures queued in an ARGestureBuffer. The first
 * and second pointer ids are tracked across events. Two pointers make a rotate with BEGAN, CHANGED
 * and ENDED or CANCELLED states. One moving pointer becomes a pan once it has moved far enough or
 * long enough. A lift with no pan becomes a tap unless the tap listener consumes it. Pan and tap
 * positions are divided by the screen size from setScreenMetrics, so it must be set before touches
 * arrive.
 */
package com.a9.fez.base;

import android.view.MotionEvent;

import com.a9.fez.ARLog;
import com.a9.fez.engine.gesture.ARGestureBuffer;
import com.a9.vs.mobile.library.impl.jni.GestureHandler;

public class BaseARTouchHandler {

  // Pointer or touch IDs for gestures
  private int ptrID1 = -1;
  /**
   * -1 means no pointer; ptrID1 is the first finger down and ptrID2 the second.
   */
  private int ptrID2 = -1;

  // Values for gesture recognition
  private float sX, sY, fX, fY;
  private float mAngle;
  private boolean panBeginLogged = false;
  /**
   * Last normalised single-pointer position; it stays -1 until the first move after a down.
   */
  private float prevX = -1;
  private float prevY = -1;
  int mScreenWidth;
  int mScreenHeight;
  private BaseAREngineContract.Engine tapListener;


  // number of frames of movement before we recognize it as a single pointer gesture
  private static final int THRESHOLD_FOR_SINGLE_PTR = 5;
  // number of frames seen with single touch pointer down
  private int frameCountFromSinglePtrDown = 0;

  /**
   * Instance of the buffer that keeps gestures till they are applied to scene objects.
   */
  ARGestureBuffer mArGestureBuffer = new ARGestureBuffer();

  public BaseARTouchHandler() {

  }

  public boolean onTouchEvent(MotionEvent event) {
    // Get the action that was done on this event.
    switch (event.getActionMasked()) {


      // first finger down only
      case MotionEvent.ACTION_DOWN: {
        ptrID1 = event.getPointerId(event.getActionIndex());
        break;
      }
      // second finger down
      case MotionEvent.ACTION_POINTER_DOWN: {
        ptrID2 = event.getPointerId(event.getActionIndex());
        // When either id has no index in this event, the handler returns without recording start
        // points or beginning the rotate.
        if (pointerIndexOutOfRange(event, ptrID1) || pointerIndexOutOfRange(event, ptrID2))
          return true;
        sX = event.getX(event.findPointerIndex(ptrID1));
        sY = event.getY(event.findPointerIndex(ptrID1));
        fX = event.getX(event.findPointerIndex(ptrID2));
        fY = event.getY(event.findPointerIndex(ptrID2));
        mArGestureBuffer.rotate(GestureHandler.TouchState.BEGAN, 0, 0);

        break;
      }
      // both fingers move
      // first finger only
      case MotionEvent.ACTION_MOVE: {
        if (ptrID1 != -1 && ptrID2 != -1) {
          if (pointerIndexOutOfRange(event, ptrID1) || pointerIndexOutOfRange(event, ptrID2))
            return true;
          float nfX, nfY, nsX, nsY;
          nsX = event.getX(event.findPointerIndex(ptrID1));
          nsY = event.getY(event.findPointerIndex(ptrID1));
          nfX = event.getX(event.findPointerIndex(ptrID2));
          nfY = event.getY(event.findPointerIndex(ptrID2));
          float a;
          float a1 = angleBetweenLines(fX, fY, sX, sY, nfX, nfY, nsX, nsY); // Angle between two lines using their end points
          float a2 = angleBetweenSwipe(fX, fY, sX, sY, nfX, nfY, nsX, nsY); // Angle between two swipe line using their end points
          // Whichever of the twist angle and the sideways swipe is larger in magnitude wins. For
          // example, a 0.05 twist beats a 10 px midpoint shift worth 0.03.
          a = (Math.abs(a1) > Math.abs(a2)) ? a1 : a2;
          mAngle = a;

          // Storing the new positions makes the next angle relative to this event rather than to
          // the gesture start.
          fX = nfX;
          fY = nfY;
          sX = nsX;
          sY = nsY;
          ARLog.i("Gesture Rotate ", Float.toString(mAngle));
          mArGestureBuffer.rotate(GestureHandler.TouchState.CHANGED, mAngle, 0);
        } else if (ptrID1 != -1) {
          if (!panBeginLogged) {
            // The count grows before the range check, so moves where the pointer is not found
            // still count toward the threshold.
            frameCountFromSinglePtrDown++;
          }
          if (pointerIndexOutOfRange(event, ptrID1))
            return true;
          float normalizedX = event.getX(event.findPointerIndex(ptrID1)) / mScreenWidth;
          float normalizedY = event.getY(event.findPointerIndex(ptrID1)) / mScreenHeight;
          if (panBeginLogged) {
            mArGestureBuffer.pan(GestureHandler.TouchState.CHANGED, normalizedX, normalizedY, 0, 0);
          }
          // The first move after a down only records prevX and prevY, since both start at -1.
          boolean isPanChanged = (prevX >= 0 && prevY >= 0);
          if (isPanChanged && !panBeginLogged) {
            // A pan begins when the position shifts by more than 1% of the screen in one step, or
            // after more than 5 counted moves. For example, on a 1080 px wide screen a 20 px move
            // gives 0.0185 and starts it. BEGAN uses the previous point, so the pan starts where
            // the finger was.
            if ((Math.abs(prevX - normalizedX) > 0.01)
                    || (Math.abs(prevY - normalizedY) > 0.01)
                    || frameCountFromSinglePtrDown > THRESHOLD_FOR_SINGLE_PTR) {
              mArGestureBuffer.pan(GestureHandler.TouchState.BEGAN, prevX, prevY, 0, 0);
              panBeginLogged = true;
              frameCountFromSinglePtrDown = 0;
            }
          }
          prevX = normalizedX;
          prevY = normalizedY;
        }
        break;
      }
      // a secondary finger lifts
      case MotionEvent.ACTION_POINTER_UP: {
        // Whichever pointer lifts, the second id is cleared and the rotate ends.
        ptrID2 = -1;
        mArGestureBuffer.rotate(GestureHandler.TouchState.ENDED, 0, 0);
        break;
      }
      // last finger lifts.
      case MotionEvent.ACTION_UP: {
        // A begun pan is ended; otherwise the lift is a tap, queued only when a listener exists
        // and its onTapGesture returns false. While a second pointer is still tracked, nothing is
        // queued.
        if (ptrID2 == -1) {
          if (panBeginLogged) {
            mArGestureBuffer.pan(GestureHandler.TouchState.ENDED, 0, 0, 0, 0);
            panBeginLogged = false;
          }
          else {
            if (!pointerIndexOutOfRange(event, ptrID1)
                    && tapListener != null && !tapListener.onTapGesture()){
            mArGestureBuffer.tap(GestureHandler.TouchState.ENDED,
                    event.getX(event.findPointerIndex(ptrID1)) / mScreenWidth,
                    event.getY(event.findPointerIndex(ptrID1)) / mScreenHeight);
            }
          }
        }
        // Resetting these means the next down starts a fresh pan count from -1 positions.
        ptrID1 = -1;
        prevX = -1;
        prevY = -1;
        frameCountFromSinglePtrDown = 0;
        break;
      }
      // last pointer is cancelled
      case MotionEvent.ACTION_CANCEL: {
        // Cancellation ends whichever gesture was active: a begun pan when one pointer was
        // tracked, otherwise the rotate.
        if (ptrID2 == -1) {
          if (panBeginLogged) {
            mArGestureBuffer.pan(GestureHandler.TouchState.CANCELLED, 0, 0, 0, 0);
            panBeginLogged = false;
          }
        } else {
          mArGestureBuffer.rotate(GestureHandler.TouchState.CANCELLED, 0, 0);
        }

        ptrID1 = -1;
        prevX = -1;
        prevY = -1;
        ptrID2 = -1;
        frameCountFromSinglePtrDown = 0;
        break;
      }
    }
    return true;
  }

  private float angleBetweenLines(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
    float angle1;
    float angle2;
    float angle = 0;

    angle1 = (float) Math.atan2((fY - sY), (fX - sX));
    angle2 = (float) Math.atan2((nfY - nsY), (nfX - nsX));

    // Measure angle between line1 and line2
    angle = (angle1 - angle2);

    // Normalize angle into the range [-PI, PI) radians.
    double TwoPI = 2.0 * Math.PI;
    // Example: a raw difference of 3.5 gives floor((3.5 + PI) / 2PI) = 1, so the result is 3.5 -
    // 6.283 = -2.783.
    angle = (float) (angle - TwoPI * Math.floor((angle + Math.PI) / TwoPI));

    return angle;
  }

  private float angleBetweenSwipe(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {

    float x1, x2;
    x1 = (fX + sX) * 0.5f;
    x2 = (nfX + nsX) * 0.5f;
    // Horizontal midpoint shift scaled by 0.003: midpoints of 100 px and then 200 px give 0.3.
    return (x2 - x1) * 0.003f;

  }

  private boolean pointerIndexOutOfRange(MotionEvent event, int pointerId) {
    // findPointerIndex returns -1 for an id absent from the event, so both negative and too-large
    // indexes count as out of range.
    return (event.getPointerCount() <= event.findPointerIndex(pointerId)) || (event.findPointerIndex(pointerId) < 0);
  }

  public void setScreenMetrics(int screenWidth, int screenHeight) {
    mScreenWidth = screenWidth;
    mScreenHeight = screenHeight;
  }

  public void setTapListener(BaseAREngineContract.Engine tapListener) {
    this.tapListener = tapListener;
  }
}
