/*
 * Turns rotate gestures into rotation transforms for registered nodes, without moving the nodes
 * itself. Nodes are kept in a map with their ControlParams. On BEGAN, processGesture picks the
 * first valid node in the map's iteration order as the current target; no hit test is involved. On
 * CHANGED it asks that node for a rotation built from its params and reports the matrix, and on
 * ENDED, CANCELLED or FAILED it reports the end and clears the target. init must run first, since
 * it creates the map and the shared matrix.
 */
package com.a9.fez.engine.gesture;

import com.a9.fez.ARLog;
import com.a9.fez.engine.ARCoreManager;
import com.a9.fez.engine.ARRealWorldManager;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.GestureHandler;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;

import java.util.HashMap;
import java.util.Map;

public class ARGestureActionRotate implements ARGestureActionInterface {

    private String TAG = this.getClass().getName();

    private ARRealWorldManager mArRealWorldManager;
    private ARVirtualWorldJniAbstraction mArVirtualWorldJniAbstraction;

    private Map<A9VSNode, ControlParams> mControllables;
    /**
     * A single output matrix reused by every CHANGED step, so no new matrix is made per event.
     */
    private Matrix4f mtxGet;
    private final ARGestureBuffer.ARGesture.ActionType mActionType = ARGestureBuffer.ARGesture.ActionType.ROTATE;

    /**
     * This pointer stores the current controllable node with {@link ARGestureBuffer.ARGesture.ActionType#ROTATE} mode.
     * If none of the controllable is valid, this value is assigned as Null.
     * After touch event ends, the pointer is reseted to null.
     */
    private A9VSNode mCurrentControllable;

    public ARGestureActionRotate() {

    }

    public void init(ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction, ARRealWorldManager arRealWorldManager) {
        mArRealWorldManager = arRealWorldManager;
        mArVirtualWorldJniAbstraction = arVirtualWorldJniAbstraction;

        mControllables = new HashMap<>();

        mtxGet = new Matrix4f();
    }

    public ARGestureBuffer.ARGesture.ActionType getActionType() {
        return mActionType;
    }

    /**
     * Fails and logs the node name (or null) when the node is null or invalid, or when the params
     * are not for ROTATE. Registering a node that is already present replaces its params.
     */
    public boolean registerControllableNode(A9VSNode Node, ControlParams controlParams) {
        // Validity check
        if (Node == null || !Node.isValid() || controlParams.type != mActionType) {
            ARLog.w(TAG, "Node " + (Node == null ? null : Node.getName()) + " register failed");
            return false;
        }

        mControllables.put(Node, controlParams);
        return true;
    }

    /**
     * Returns true only when the type is ROTATE and the node was in the map.
     */
    public boolean unregisterControllableNode(A9VSNode Node, ARGestureBuffer.ARGesture.ActionType actionType) {
        // Validity check
        if (actionType != mActionType)
            return false;

        if (mControllables.containsKey(Node)) {
            mControllables.remove(Node);
            return true;
        }

        return false;
    }

    @Override
    public ARGestureResponsorInterface.ActionEvent processGesture(ARGestureBuffer.ARGesture arGesture, ARCoreManager.CameraMatrices cameraMatrices) {
        // Safety Check
        if (arGesture.actionType != mActionType) {
            return null;
        }

        ARGestureResponsorInterface.ActionEvent actionEvent = new ARGestureResponsorInterface.ActionEvent();
        // The type is set before the switch, so a BEGAN that finds no valid node still returns a
        // non-null event carrying ROTATE, but with no node and no state.
        actionEvent.type = mActionType;

        switch (arGesture.actionState) {
            case BEGAN:
                // Take the first valid controllable node
                for (Map.Entry<A9VSNode, ControlParams> entry : mControllables.entrySet()) {
                    // Each key is wrapped in a new A9VSNode and invalid ones are skipped. If no
                    // node passes, or the map is empty, the target stays null and later CHANGED
                    // events return null.
                    mCurrentControllable = new A9VSNode(entry.getKey());
                    if (!mCurrentControllable.isValid()) {
                        mCurrentControllable = null;
                        continue;
                    }

                    // Set the event action's information
                    actionEvent.node = mCurrentControllable;
                    actionEvent.state = GestureHandler.TouchState.BEGAN;
                    break;
                }
                break;
            case CHANGED:
                // Nothing to rotate without a current controllable
                if (mCurrentControllable == null)
                    return null;

                Matrix4f resultMatrix = mtxGet;
                ControlParams controlParams = mControllables.get(mCurrentControllable);
                // The angle is the gesture rotation scaled by rotateSpeed. For example, a rotation
                // of 1.0 with the default 0.8 queries a 0.8 turn about rotateAxis, written into
                // resultMatrix.
                mCurrentControllable.queryRotationBy(arGesture.rotateValue.rotation * controlParams.rotateSpeed, controlParams.rotateAxis, resultMatrix);
                actionEvent.state = GestureHandler.TouchState.CHANGED;
                actionEvent.node = mCurrentControllable;
                actionEvent.transform = resultMatrix.getData();
                break;
            case CANCELLED:
            case FAILED:
            case ENDED:
                // Nothing to end without a current controllable
                if (mCurrentControllable == null)
                    return null;

                actionEvent.node = mCurrentControllable;
                actionEvent.type = mActionType;
                actionEvent.state = GestureHandler.TouchState.ENDED;
                // Clearing the target means a CHANGED that arrives without a fresh BEGAN returns
                // null.
                mCurrentControllable = null;
                break;
        }

        return actionEvent;
    }
}
