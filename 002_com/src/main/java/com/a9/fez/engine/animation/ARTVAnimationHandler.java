/*
 * Drives a TV model's keyed rig clip and a proximity-plane clip frame by frame by setting
 * animation times on node groups. start must run first, because it stores the node groups and
 * creates the Handler. onEvent records the action and its start time, and each onNextFrame then
 * advances the clip for that action from elapsed wall-clock time. The proximity plane plays
 * forward during spawn and backward once a drag, a rotate, an external spawn end or the TV coming
 * into view is seen. Drag and rotate ends rewind from the last time their start phase reached.
 */
package com.a9.fez.engine.animation;

import android.animation.ValueAnimator;
import android.os.Handler;

import com.a9.fez.ARLog;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;

public class ARTVAnimationHandler implements ARAnimationContract {

    /**
     * animate casts this to TVAction, so an ACTION of any other type passed to onEvent throws
     * ClassCastException at the switch.
     */
    private ACTION mAction = TVAction.NO_ACTION;
    private Callback mCallback;
    private float mCallbackDelaySeconds;
    private long mStartTime;
    private final String TAG = this.getClass().getName();

    private A9VSNodeGroup mRigNodeGroup = null;
    private A9VSNodeGroup mProximityNodeGroup = null;
    private A9VSNode mboundingBoxNode = null;

    /**
     * Shared by proximity turn-on, drag start and rotate start, whichever set a time last; drag
     * and rotate ends count backward from it.
     */
    private float mStoreLastTimeStamp = 0f;
    private boolean mProximityPlaneVisible = false;

    private long mProximityPlaneTurnOffStartTime = 0L;
    /**
     * Makes the turn-off start time be captured only on the first frame after mTurnOffAnimation
     * becomes true; nothing in this class sets it back to false.
     */
    private boolean mOffAnimationTimeRecorded = false;

    private boolean mDragInitiated = false;
    private boolean mRotateInitiated = false;

    private boolean mTurnOffAnimation = false;

    private Handler mHandler;
    private boolean mExternalSpawnEndInitiated = false;

    private ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction = null;

    //Constants for animation - Keying time start , Keying time end and Ending anim time values
    private final static float DRAG_KEYING_END = 2.3833334f;
    /**
     * Drag segment runs from 1.9833333 to 2.3833334 and rotate segment from 2.9833333 to
     * 3.3833334, each 0.4 s long since clip time advances one-to-one with wall seconds.
     */
    private static final float DRAG_OUT_ANIM_TIME_START = 1.9833333f;
    private static final float ROTATE_OUT_ANIM_TIME_START = 2.9833333f;
    private static final float ROTATE_KEYING_END = 3.3833334f;
    //endAnimTime values
    private static final float SPAWN_ANIM_TIME_END = 1.5833334f;
    private static final float PROXIMITY_PLANE_ANIM_TIME_END = 4.65f;

    public ARTVAnimationHandler(ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction){
        this.arVirtualWorldJniAbstraction = arVirtualWorldJniAbstraction;
    }
    @Override
    public void start(A9VSNodeGroup rigNodeGroup, A9VSNodeGroup pPlaneAnimationNodeGroup, A9VSNode pPlaneBoundingboxNode) {
        this.mRigNodeGroup = rigNodeGroup;
        this.mProximityNodeGroup = pPlaneAnimationNodeGroup;
        this.mboundingBoxNode = pPlaneBoundingboxNode;

        // The no-argument Handler binds to the calling thread's Looper, so start must run on a
        // Looper thread; until start runs, turnOffProximityPlane schedules nothing.
        mHandler = new Handler();
    }

    @Override
    public ValueAnimator startScaleAnimation(A9VSNode node, float startValue, float endValue, long duration, final Callback callback) {
        return null;
    }

    private void turnOffProximityPlane(boolean tvVisibleAfterSpawn){
        // Waits 500 ms when the TV has come into view, else turns off at once; each call posts
        // another task, and the flag stays true once set.
        final long offAnimationTime = (tvVisibleAfterSpawn)? 500L : 0L;

        if(mHandler != null){
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mTurnOffAnimation = true;
                }
            }, offAnimationTime);
        }

        if(mTurnOffAnimation) {
            if (!mOffAnimationTimeRecorded) {
                mOffAnimationTimeRecorded = true;
                mProximityPlaneTurnOffStartTime = System.currentTimeMillis();
            }

            // Plays the plane backward from its end: 1.5 s after the start time was recorded this
            // gives 4.65 - 1.5 = 3.15.
            float offProximityProgress = PROXIMITY_PLANE_ANIM_TIME_END - ((System.currentTimeMillis() - mProximityPlaneTurnOffStartTime) / 1000f);
            ARLog.high(TAG, "turnOff Time - " + offProximityProgress);
            mProximityNodeGroup.setAnimationTime(offProximityProgress);
        }
    }

    private void turnOnProximityPlane(float proximityPlaneProgressValue){
        if ((mProximityNodeGroup != null) && !mProximityPlaneVisible){
            // Starting at 3.8166666 + elapsed, progress passes 4.65 after about 0.8333 s; the
            // plane is then marked visible and its time is no longer set here.
            if (proximityPlaneProgressValue <= PROXIMITY_PLANE_ANIM_TIME_END) {
                mProximityNodeGroup.setAnimationTime(proximityPlaneProgressValue);
                ARLog.d(TAG, "turnOn Time - " + proximityPlaneProgressValue);
                mStoreLastTimeStamp = proximityPlaneProgressValue;
            }else{
                mProximityPlaneVisible = true;
            }
        }
    }

    private void animate()
    {
        // Elapsed time since the last onEvent, which resets mStartTime.
        long deltaTime = (System.currentTimeMillis() - mStartTime);
        float time = new Float(deltaTime) / 1000f;
        float proximityPlaneProgressValue = 3.8166666f + time;

        boolean tvVisibleAfterSpawn = false;
        // Counts as in view only once the plane has fully played in and the bounding box lies
        // inside the camera frustum.
        if(mboundingBoxNode != null && mProximityPlaneVisible == true && arVirtualWorldJniAbstraction.isNodeInsideCameraFrustum(mboundingBoxNode) ){
            tvVisibleAfterSpawn = true;
        }

        // Drag, rotate and external-spawn-end flags are never cleared here, so once set the
        // turn-off step runs on every later frame.
        if(mDragInitiated || mRotateInitiated || mExternalSpawnEndInitiated ||
                (tvVisibleAfterSpawn && mProximityPlaneVisible == true) ){

            ARLog.high(TAG, "Disable Proximity plane : mDragInitiated = " + mDragInitiated + " : mRotateInitiated = " + mRotateInitiated + " : tvVisibleAfterSpawn = " + tvVisibleAfterSpawn);
            turnOffProximityPlane(tvVisibleAfterSpawn);
        }

        if (mCallback != null) {
            // The callback fires only after its delay has elapsed and is dropped the first time it
            // returns false.
            if ((time > mCallbackDelaySeconds) && ! mCallback.animationTrigger(time)) {
                mCallback = null;
            }
        }

        switch ((TVAction) mAction){
            case NO_ACTION:
                break;
            case SPAWN_START:
                time = 0f + time;
                // Spawn clip follows elapsed time and then holds at its end: at 2 s the time is
                // clamped to 1.5833334.
                if(time <= SPAWN_ANIM_TIME_END) {
                    ARLog.d(TAG, "setAnimation(" + time + ")");
                    mRigNodeGroup.setAnimationTime(time);
                }else{
                    mRigNodeGroup.setAnimationTime(SPAWN_ANIM_TIME_END);
                }
                ARLog.high(TAG, "Enable Proximity plane : SPAWN_START");
                turnOnProximityPlane(proximityPlaneProgressValue);
                break;
            case SPAWN_END:
                // Jumps the rig to the spawn end; the flag is checked before the switch, so the
                // plane turn-off starts on the next frame.
                mExternalSpawnEndInitiated = true;
                mRigNodeGroup.setAnimationTime(SPAWN_ANIM_TIME_END);
                break;
            case ANCHOR_DRAG_START:
                // At 0.25 s this sets 2.2333333; past 0.4 s the action returns to NO_ACTION and
                // the rig keeps its last set time.
                time = DRAG_OUT_ANIM_TIME_START + time;
                ARLog.d(TAG, "Disable Proximity plane : DRAG_START");
                mDragInitiated = true;
                if(time <= DRAG_KEYING_END) {
                    ARLog.high(TAG, "DRAG In: setAnimation(" + time + ")");
                    mRigNodeGroup.setAnimationTime(time);
                    mStoreLastTimeStamp =  time;
                }else{
                    mAction = TVAction.NO_ACTION;
                }
                break;
            case ANCHOR_DRAG_END:
                // Subtracts the total time since the event from the last time that the drag
                // reached, which stays as it is, so the drag plays back at its own speed.
                time = mStoreLastTimeStamp - time;

                // Example: a drag that stopped at 2.3 gives 2.1 after 0.2 s; once below 1.9833333
                // the rig is pinned there and the action ends.
                if(time >= DRAG_OUT_ANIM_TIME_START) {
                    ARLog.high(TAG, "DRAG Out: setAnimation(" + time + ")");
                    mRigNodeGroup.setAnimationTime(time);
                }else{
                    mRigNodeGroup.setAnimationTime(DRAG_OUT_ANIM_TIME_START);
                    mAction = TVAction.NO_ACTION;
                }
                break;
            case ROTATE_START:
                ARLog.d(TAG, "Disable Proximity plane : ROTATE_START");
                mRotateInitiated = true;
                // Same scheme as drag start, over the rotate segment.
                time = ROTATE_OUT_ANIM_TIME_START + time;
                if(time <= ROTATE_KEYING_END) {
                    ARLog.d(TAG, "ROTATE In: setAnimation(" + time + ")");
                    mRigNodeGroup.setAnimationTime(time);
                    mStoreLastTimeStamp =  time;
                } else {
                    mAction = TVAction.NO_ACTION;
                }
                break;
            case ROTATE_END:
                // As for the drag end: the last time that the rotation reached stays as it is.
                time = mStoreLastTimeStamp - time;
                if(time >= ROTATE_OUT_ANIM_TIME_START) {
                    ARLog.d(TAG, "ROTATE Out: setAnimation(" + time + ")");
                    mRigNodeGroup.setAnimationTime(time);
                }else{
                    mRigNodeGroup.setAnimationTime(ROTATE_OUT_ANIM_TIME_START);
                    mAction = TVAction.NO_ACTION;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNextFrame() {
        // Animations only advance when this runs each frame or when an event arrives.
        animate();
    }

    @Override
    public void onEvent(final ACTION event)
    {
        // No callback and no delay.
        onEvent(event, null, 0);
    }

    @Override
    public void onEvent(final ACTION event, Callback callback, float delaySeconds) {
        // A new event replaces the running action and any pending callback, and restarts the
        // clock.
        mAction = event;
        mStartTime = System.currentTimeMillis();
        mCallback = callback;
        mCallbackDelaySeconds = delaySeconds;
        // Applies the first step immediately rather than waiting for the next frame.
        animate();
    }
}
