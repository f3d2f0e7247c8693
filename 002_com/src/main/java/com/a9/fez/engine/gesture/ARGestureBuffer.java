/*
 * Buffers gesture input in one static FIFO queue that every caller shares, so it is the same queue
 * whichever instance is created. tap, rotate and pan each enqueue a new ARGesture holding its
 * type, its touch state and a payload. getNextGesture drains the queue one logical gesture at a
 * time: a run of queued entries with the same type and state yields only the last of them. When
 * the queue is empty, it falls back to the last returned gesture, so a pan that began or changed
 * keeps being reported until new input arrives.
 */
package com.a9.fez.engine.gesture;

import com.a9.vs.mobile.library.impl.jni.GestureHandler;

import java.util.LinkedList;
import java.util.Queue;

public class ARGestureBuffer {

    private final String TAG = getClass().getName();

    /**
     * Holds whatever getNextGesture last returned, including null; generateNextProcessGesture
     * reads it when the queue is empty.
     */
    private static ARGesture previousGesture;
    /**
     * LinkedList is unbounded, so offer always succeeds and every gesture is kept until polled.
     */
    public static Queue<ARGesture> mGestureQueue = new LinkedList<>();

    public static void tap(GestureHandler.TouchState actionState, float xPos, float yPos) {
        ARGesture newGesture = new ARGesture();
        newGesture.actionType = ARGesture.ActionType.TAP;
        newGesture.actionState = actionState;
        newGesture.tapValue = new Tap(xPos, yPos);
        mGestureQueue.offer(newGesture);
    }

    public static void rotate(GestureHandler.TouchState actionState, float rotation, float velocity) {
        ARGesture newGesture = new ARGesture();
        newGesture.actionType = ARGesture.ActionType.ROTATE;
        newGesture.actionState = actionState;
        newGesture.rotateValue = new Rotate(rotation, velocity);
        mGestureQueue.offer(newGesture);
    }

    public static void pan(GestureHandler.TouchState actionState, float xPos, float yPos, float xVel, float yVel) {
        ARGesture newGesture = new ARGesture();
        newGesture.actionType = ARGesture.ActionType.PAN;
        newGesture.actionState = actionState;
        newGesture.panValue = new Pan(xPos, yPos, xVel, yVel);
        mGestureQueue.offer(newGesture);
    }


    /**
     * Example: with [PAN BEGAN, PAN CHANGED, PAN CHANGED, PAN ENDED], the first call returns BEGAN
     * because the next state differs, the second polls both CHANGED entries and returns the later
     * one, the third returns ENDED, and the fourth finds the queue empty and returns null, since
     * ENDED is not continued.
     */
    public static ARGesture getNextGesture() {
        ARGesture currentGesture;
        if (!mGestureQueue.isEmpty()) {
            // Consecutive gestures of the same type and state collapse into the latest one
            currentGesture = mGestureQueue.poll();
            while (!mGestureQueue.isEmpty() && mGestureQueue.peek().actionType == currentGesture.actionType &&
                    mGestureQueue.peek().actionState == currentGesture.actionState) {
                currentGesture = mGestureQueue.poll();
            }
        } else {
            currentGesture = generateNextProcessGesture();
        }
        // Recorded even when null, so once nothing is returned, later empty polls also return null
        // until a new gesture is queued.
        previousGesture = currentGesture;
        return currentGesture;
    }

    // Without new input, an ongoing pan keeps being reported as CHANGED
    private static ARGesture generateNextProcessGesture() {
        if (previousGesture == null) {
            return null;
        }

        ARGesture.ActionType previousActionType = previousGesture.actionType;
        GestureHandler.TouchState previousState = previousGesture.actionState;

        // Mutates the stored BEGAN pan in place to CHANGED, so the object handed out earlier now
        // reads CHANGED, and later empty polls take the CHANGED branch.
        if (previousActionType == ARGesture.ActionType.PAN && previousState == GestureHandler.TouchState.BEGAN) {
            previousGesture.actionState = GestureHandler.TouchState.CHANGED;
            return previousGesture;
        } else if (previousActionType == ARGesture.ActionType.PAN && previousState == GestureHandler.TouchState.CHANGED) {
            // Returns the same object again with its last position and velocity, repeated on every
            // empty poll until a gesture of another type or state is queued.
            return previousGesture;
        }
        return null;
    }

    /**
     * Only the payload matching actionType is set by the enqueue methods; the other two stay null.
     */
    public static class ARGesture {
        ActionType actionType;
        GestureHandler.TouchState actionState;
        Tap tapValue;
        Rotate rotateValue;
        Pan panValue;

        public enum ActionType {
            UNDEFINED,
            PAN,
            ROTATE,
            TAP
        }
    }

    public static class Pan {

        float xPos;
        float yPos;
        float xVel;
        float yVel;

        public Pan(float xPos, float yPos, float xVel, float yVel) {
            this.xPos = xPos;
            this.yPos = yPos;
            this.xVel = xVel;
            this.yVel = yVel;
        }
    }

    public static class Tap {

        float xPos;
        float yPos;

        public Tap(float xPos, float yPos) {
            this.xPos = xPos;
            this.yPos = yPos;
        }
    }

    public static class Rotate {

        float rotation;
        float velocity;

        public Rotate(float rotation, float velocity) {
            this.rotation = rotation;
            this.velocity = velocity;
        }
    }
}
